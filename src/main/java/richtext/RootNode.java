/*
 * Top node of the tree, of type 0, holding top-level children in a NodeArray and joining their
 * texts.
 */
package richtext;

public class RootNode extends BaseNode {

	public NodeList children;

	public RootNode() {
		this.children = new NodeArray(10);
	}

	/**
	 * Appends at the end, so children must arrive in rising offset order for getChildAt's binary
	 * search.
	 */
	public void addChild(Node node, long start) {
		((NodeArray) children).add(node);
	}

	public Node getChildAt(long offset) {
		return children.nodeAtOffset(offset);
	}

	public NodeList getChildren() {
		return children;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (children != null) {
			children.dispose();
			children = null;
		}
	}

	@Override
	public short getType() {
		return 0;
	}

	@Override
	public String getText(DocumentModel doc) {
		String result = "";
		int count = children.size();
		for (int i = 0; i < count; i++) {
			result += children.getNode(i).getText(null);
		}
		return result;
	}

}
