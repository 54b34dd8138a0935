/*
 * Mutable map from short style codes to int values that can merge, copy and dispose.
 */
package richtext;

public interface Table {

	public void remove(short code);
	public int get(short code);
	public void put(short code, int value);
	public Table clone();
	public int getLastIndex();
	public void dispose();
	public void putAll(Table attributes);
	
}
