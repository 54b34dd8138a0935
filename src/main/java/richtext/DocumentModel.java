/*
 * Contract for a document addressed by long offsets: it maps offsets to nodes and text and merges
 * style Tables into ranges. In TreeDocument the top four bits of an offset hold a type, from which
 * getOffsetBase and getEndOffset derive a range.
 */
package richtext;

public interface DocumentModel {

	public String getText(long start, long end);
	public void applyAttributes(long start, int size, Table attrs);
	public long getTypeBits(long newStart);
	public void applyRootAttributes(long start, int size, Table attrs);
	public void dispose();
	public long getOffsetBase(long offset);
	public void insertText(String text, Table attrs, long start);
	public int getNodeCount(long offset);
	public void addNode(Node node, long start);
	public void setRoot(Node node);
	public void removeText(Node node, long relative);
	public Node getRoot(long offset);
	public long getLength(long offset);
	public Node getPrevNode(long baseOffset);
	public void applyNodeAttributes(long start, int size, Table attrs);
	public Node getNodeAt(long offset);
	public Node getTopNodeAt(long offset);
	public Node findNodeByType(long start, byte type);
	public Node getNodeByIndex(int index, long offset);
	public long getEndOffset(long offset);
	
}
