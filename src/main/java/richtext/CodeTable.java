/*
 * Small unsorted map from short style codes to int values in two parallel arrays; only the first
 * size slots are live, and they are scanned linearly. A missing key falls back to registered
 * entries named by the values under keys 0 and 4096, whose tables and prefix chains are searched
 * in turn.
 */
package richtext;

/*
 * 텍스트 세그먼트에 따른 스타일 코드를 저장
 */
public class CodeTable implements Table {

	public static final int GROW_STEP = 5;
	
	public short[] keys;
	public int[] values;
	public int lastIndex;
	public int size = 0;
	
	public CodeTable() {
		keys = new short[10];
		values = new int[10];
	}
	
	/**
	 * Shifts later pairs left so the live pairs stay contiguous; an absent key is ignored.
	 */
	public void remove(short key) {
		int idx = indexOf(key);
		if (idx >= 0) {
			for (int i = idx + 1; i < size; i++) {
				keys[i-1] = keys[i];
				values[i-1] = values[i];
			}
			size--;
		}
	}
	
	// 상속에서 사용
	public int get(short key) {
		return lookup(key, true);
	}
	/**
	 * Updates an existing key in place or appends a new pair; grow runs whenever the arrays are
	 * full, even before an update.
	 */
	public void put(short key, int value) {
		if (size >= keys.length)
			grow();
		
		int idx = indexOf(key);
		if (idx >= 0) {
			this.values[idx] = value;
			return;
		}
		keys[size] = key;
		values[size++] = value;
	}
	
	public int getLastIndex() {
		return lastIndex;
	}
	
	public void dispose() {
		this.keys = null;
		this.values = null;
	}
	
	/**
	 * Only another CodeTable is merged; its values overwrite equal keys.
	 */
	public void putAll(Table attributes) {
		if (attributes instanceof CodeTable) {
			CodeTable code = (CodeTable) attributes;
			int limit = code.size;
			for (int i = 0; i < limit; i++) {
				int idx = indexOf(code.keys[i]);
				if (idx >= 0) {
					values[idx] = code.values[i];
				} else {
					if (size >= keys.length)
						grow();
					keys[size] = code.keys[i];
					values[size++] = code.values[i];
				}
			}
		}
	}
	
	public final void grow() {
		short[] newKeys = new short[size + GROW_STEP];
		System.arraycopy(keys, 0, newKeys, 0, size);
		keys = newKeys;

		int[] newValues = new int[size + GROW_STEP];
		System.arraycopy(values, 0, newValues, 0, size);
		values = newValues;
	}
	
	public final int lookup(short key, boolean traverse) {
		int idx = indexOf(key);
		if (idx >= 0) {
			return values[idx];
		}
		// With traverse false only this table's own keys count, so parent searches never follow
		// another table's keys 0 and 4096.
		if (!traverse)
			return DictEntry.NOT_FOUND;
		
		int result = DictEntry.NOT_FOUND;
		
		// 키 0 과 4096 에 저장된 엔트리를 따라 상위 스타일에서 검색
		idx = indexOf(0);
		// Key 0's entry is used only for keys below 4095; key 4096's entry is tried next whenever
		// nothing was found.
		if (key < 4095 && idx >= 0) {
			DictEntry entry = EntryRegistry.getInstance().get(values[idx]);
			result = lookupParent(entry, key);
		}

		if (result == DictEntry.NOT_FOUND) {
			idx = indexOf(4096);
			if (idx >= 0) {
				DictEntry entry = EntryRegistry.getInstance().get(values[idx]);
				result = lookupParent(entry, key);
			}
		}
		
		return result;
	}
	
	/**
	 * Searches the entry's table, then climbs prefix codes through the registry until a value is
	 * found or a prefix is negative.
	 */
	public final int lookupParent(DictEntry entry, short key) {
		CodeTable table = (CodeTable) entry.getTable();
		int result = table.lookup(key, false);
		if (result != DictEntry.NOT_FOUND)
			return result;
		
		if (entry.getPrefix() >= 0) {
			DictEntry parent = EntryRegistry.getInstance().get(entry.getPrefix());
			result = lookupParent(parent, key);
		}
		
		return result;
	}
	
	public final int indexOf(int code) {
		int idx = -1;
		for (int i = 0; i < size; i++) {
			if (keys[i] == code) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	/**
	 * Arrays sized exactly to size make the copy's first put call grow.
	 */
	@Override
	public Table clone() {
		CodeTable newTable = new CodeTable();
		newTable.size = size;
		short[] newKeys = new short[size];
		System.arraycopy(keys, 0, newKeys, 0, size);
		newTable.keys = newKeys;
		
		int[] newValues = new int[size];
		System.arraycopy(values, 0, newValues, 0, size);
		newTable.values = newValues;
		
		return newTable;
	}
	
}
