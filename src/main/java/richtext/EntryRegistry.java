/*
 * Process-wide store of DictEntry objects keyed by code, reached through INSTANCE; CodeTable
 * resolves parent styles through it.
 */
package richtext;

import java.util.Hashtable;
import java.util.Map;

/*
 * 사용하는 모든 엔트리를 저장하는 클래스 
 */
public class EntryRegistry {
	
	public static EntryRegistry INSTANCE = new EntryRegistry();
	
	public Map<Integer, DictEntry> entries;
	
	public EntryRegistry() {
		entries = new Hashtable<Integer, DictEntry>();
	}
	
	public static EntryRegistry getInstance() {
		return INSTANCE;
	}
	
	/**
	 * An entry with an already used code replaces the old one.
	 */
	public void register(DictEntry entry) {
		entries.put(entry.getCode(), entry);
	}
	
	/**
	 * Leaves the map null, so no registry call may follow.
	 */
	public void clear() {
		for (DictEntry entry : entries.values()) {
			entry.release();
		}
		entries.clear();
		entries = null;
	}

	public DictEntry get(int prefix) {
		return entries.get(prefix);
	}

	public DictEntry findByText(String text) {
		for (DictEntry entry : entries.values()) {
			if (entry.getText().equals(text)) {
				return entry;
			}
		}
		return null;
	}
	
}
