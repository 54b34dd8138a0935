/*
 * Ordered nodes, reached by index or by offset.
 */
package richtext;

public interface NodeList {

	public int size();
	public Node nodeAtOffset(long offset);
	public Node getNode(int i);
	public void dispose();
	
}
