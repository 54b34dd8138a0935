package richtext;

/*
 * 노드를 담는 배열 클래스
 */
public class NodeArray implements NodeList {
	public static final int GROW_STEP = 5;
	public Node[] nodes;
	public int count;
	
	public NodeArray(int initSize) {
		nodes = new Node[initSize];
	}
	
	/**
	 * Grows once count + 1 reaches capacity, then shifts the node at index and those after it up
	 * one slot.
	 */
	public void insert(Node node, int index) {
		if (count + 1 >= nodes.length)
			grow();

		for (int i = count; i > index; i--) {
			nodes[i] = nodes[i-1];
		}
		
		nodes[index] = node;
		count++;
	}
	
	public void removeAtOffset(long offset) {
		int index = indexOfOffset(offset);
		if (index < 0) return;
		
		removeAt(index);
	}

	/**
	 * The node is disposed only after it leaves the array. The vacated last slot is nulled so no
	 * stale reference remains.
	 */
	public void removeAt(int index) {
		if (index < 0) return;
		
		Node target = nodes[index];
		for (int i = index + 1; i < count; i++) {
    		nodes[i-1] = nodes[i];
    	}
		nodes[count - 1] = null;
    	count--;
    	target.dispose();

	}
	
	public void add(Node node) {
		if (count >= nodes.length)
			grow();
		
		nodes[count++] = node;
	}
	
	public final void grow() {
		Node[] newNodes = new Node[count + GROW_STEP];
		System.arraycopy(nodes, 0, newNodes, 0, count);
		nodes = newNodes;
	}

	/**
	 * Disposes every child. The list is unusable afterwards because nodes is null.
	 */
	public void dispose() {
		if (nodes != null) {
			for (int i = 0; i < count; i++) {
				nodes[i].dispose();
				nodes[i] = null;
			}
			nodes = null;
		}
		count = 0;
	}

	public Node nodeAtOffset(long location) {
		return getNode(indexOfOffset(location));
	}

	/*
	 * 해당 오프셋의 노드 인덱스 리턴
	 */
	public int indexOfOffset(long location) {
		// Returns -1 for an empty list, a negative offset, an offset at or past the last node's
		// end, or one in no node. The binary search below needs nodes sorted by offset and not
		// overlapping.
		if (count == 0 || location < 0 || location >= nodes[count - 1].getEnd())
			return -1;
		
		int low = 0;
		int high = count;
		
		while (low <= high) {
            int mid = (high + low) / 2;
            Node node = nodes[mid];
            long startOffset = node.getStart();
            long endOffset = node.getEnd();
            if ((location >= startOffset) && (location < endOffset)) {
                // 일치하는 노드 여부확인
                return mid;
            }
            if (startOffset > location) {
                high = mid - 1;
            } else if (endOffset <= location) {
                low = mid + 1;
            }
        }
		return -1;
	}

	public Node getNode(int index) {
		if (index < 0 || index >= count)
			return null;
		else
			return nodes[index];
	}

	public int size() {
		return count;
	}

}
