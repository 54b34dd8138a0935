/*
 * Tree element: a span with start and end offsets, a numeric type, a style Table and text.
 */
package richtext;

public interface Node {

	public void setStart(long start);

	public void dispose();

	public void setEnd(long end);

	public long getEnd();

	public Table getTable();

	public short getType();

	public void setTable(Table table);

	public long getStart();

	public String getText(DocumentModel doc);

}
