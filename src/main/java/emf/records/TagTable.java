/*
 * Maps tag ids to prototype tags for RecordInputStream.readTag, returning defaultTag for unknown
 * ids.
 */
package emf.records;

import java.util.HashMap;
import java.util.Map;

public class TagTable {

    public Tag defaultTag = new UndefinedTag();
    public Map tags = new HashMap();

    public void addTag(Tag tag) {
        System.out.println("addTag==========");
        int tagNumber = tag.getTagId();
        // An id of -1 marks a catch-all tag: it replaces defaultTag instead of going into the map,
        // so adding another UndefinedTag swaps the fallback.
        if (tagNumber != -1) {
            tags.put(new Integer(tagNumber), tag);
        } else {
            defaultTag = tag;
        }
    }

    public boolean hasTag(int tagNumber) {
        return tags.get(new Integer(tagNumber)) != null;
    }

    public Tag getTag(int tagNumber) {
        Tag tag = (Tag) tags.get(new Integer(tagNumber));
        return tag == null ? defaultTag : tag;
    }

}
