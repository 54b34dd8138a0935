/*
 * One registered style: its code is the registry key, and prefix names a parent entry whose table
 * is searched when this one lacks a key.
 */
package richtext;

/*
 * 적용된 스타일을 저장하는 래퍼클래스
 */
public class DictEntry {

	/**
	 * Table lookups return this for a missing key.
	 */
	public final static int NOT_FOUND = Integer.MIN_VALUE;
	
	public String text;
	public Table table = new CodeTable();
	public int code = -1;
	public byte type;
	/**
	 * -1 means no parent; any negative prefix ends the search.
	 */
	public int prefix = -1;
	
	public void release() {
		text = null;
		if (table != null) {
			table.dispose();
			table = null;
		}
	}
	
	public Table getTable() {
		return table;
	}
	public int getPrefix() {
		return prefix;
	}
	public int getCode() {
		return code;
	}
	public String getText() {
		return text;
	}
	public byte getType() {
		return type;
	}

	public void setTable(Table attributes) {
		table = attributes;
	}
	public void setPrefix(int value) {
		prefix = value;
	}
	public void setCode(int entryCode) {
		code = entryCode;
	}
	public void setText(String value) {
		text = value;
	}
	public void setType(byte value) {
		type = value;
	}
	
}
