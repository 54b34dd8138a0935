/*
 * Node whose text joins its children's texts in order; children sit in a NodeArray, so offset
 * lookups use its binary search.
 */
package richtext;

/*
 * 하위에 텍스트 노드들을 가지는 노드.
 */
public class CompositeNode extends BaseNode {

	public NodeArray children;

	public CompositeNode() {
		this.children = new NodeArray(10);
	}
	
	public void addChild(TextNode child) {
		children.add(child);
	}

	/**
	 * Returns null for an index outside the children.
	 */
	public Node getChild(int index) {
		return children.getNode(index);
	}
	
	public Node getChildAtOffset(long offset) {
		return children.nodeAtOffset(offset);
	}
	
	/**
	 * The null check lets a second dispose pass without error.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (children != null) {
			children.dispose();
			children = null;
		}
	}

	@Override
	public String getText(DocumentModel doc) {
		StringBuilder result = new StringBuilder();
		int count = children.size();
		for (int i = 0; i < count; i++) {
			result.append(children.getNode(i).getText(null));
		}
		return result.toString();
	}
	
}
