/*
 * DocumentModel over a RootNode whose top-level children are CompositeNodes of text spans.
 * getNodeAt finds the top-level node for an offset, then the span inside it; getText and
 * applyNodeAttributes walk a range by jumping to each node's end.
 */
package richtext;

public class TreeDocument implements DocumentModel {

	public RootNode root;

	public String getText(long start, long end) {
		// Empty for an empty range or for ends with different type bits. With spans "hello" at 0
		// to 5 and "abc" at 5 to 8, start 3 and end 7 give "lo" then "ab", so "loab".
		if (end - start == 0 || getTypeBits(start) != getTypeBits(end))
			return "";
		
		String result = null;
		Node node = getNodeAt(start);
		String sub = node.getText(null);
		int min = (int)(start - node.getStart());
		int max = (int)(end >= node.getEnd() ? sub.length() : end - node.getStart());
		result = sub.substring(min, max);

		long base = node.getEnd();
		while (base < end) {
			node = getNodeAt(base);
			sub = node.getText(null);
			min = 0;
			max = (int)(end >= node.getEnd() ? sub.length() : end - node.getStart());
			result += sub.substring(min, max);
			base = node.getEnd();
		}
		
		return result;
	}

	public void applyAttributes(long start, int size, Table attrs) {
		long offset = start;
		long length = start + size;
		Node node = null;
		while (offset < length) {
			// Resolves only top-level children, merging attrs into each one the range touches.
			node = root.getChildren().nodeAtOffset(offset);
			node.getTable().putAll(attrs);
			offset = node.getEnd();
		}
	}

	public long getTypeBits(long newStart) {
		return newStart & 0xf000000000000000L;
	}

	public void applyRootAttributes(long start, int size, Table attrs) {
		root.getTable().putAll(attrs);
	}

	public void dispose() {
		if (root != null) {
			root.dispose();
			root = null;
		}
	}

	public long getOffsetBase(long offset) {
		long typeBits = 0xf000000000000000L & offset;
		// Type 5 also keeps bits 32 to 59: 0x5000000300000010 gives 0x300000000; other offsets
		// give just their type bits.
		if (typeBits == 0x5000000000000000L) {
			return offset & 0xfffffff00000000L;
		} else {
			return typeBits;
		}
	}

	public void insertText(String text, Table attrs, long relative) {
		
	}

	public int getNodeCount(long offset) {
		return root.getChildren().size();
	}

	public void addNode(Node node, long start) {
		root.addChild(node, start);
	}

	public void setRoot(Node node) {
		root = (RootNode) node;
	}

	public void removeText(Node node, long relative) {
		
	}

	public Node getRoot(long modelLength) {
		return root;
	}

	public long getLength(long modelLength) {
		return root.getEnd() - root.getStart();
	}

	public Node getPrevNode(long baseOffset) {
		return null;
	}

	public void applyNodeAttributes(long start, int size, Table attrs) {
		long offset = start;
		long length = start + size;
		Node node = null;
		while (offset < length) {
			node = getNodeAt(offset);
			node.getTable().putAll(attrs);
			offset = node.getEnd();
		}
	}

	public Node getNodeAt(long offset) {
		Node node = getTopNodeAt(offset);
		if (node != null) {
			// Each top-level child is cast to CompositeNode, so only composites may sit under the
			// root.
			node = (Node) ((CompositeNode) node).getChildAtOffset(offset);
			return node;
		} else {
			return null;
		}
	}

	public Node getTopNodeAt(long offset) {
		return root.getChildren().nodeAtOffset(offset);
	}

	public Node findNodeByType(long start, byte type) {
		return null;
	}

	public Node getNodeByIndex(int index, long offset) {
		return root.getChildren().getNode(index);
	}

	/**
	 * A base of 0x300000000 with a root length of 20 gives 0x300000014.
	 */
	public long getEndOffset(long offset) {
		return getOffsetBase(offset) + getLength(offset);
	}

}
