/*
 * Fallback tag that keeps a record body as raw unsigned bytes; its id of -1 makes TagTable use it
 * as the default.
 */
package emf.records;

import java.io.IOException;

public class UndefinedTag extends Tag {
    public int[] data;

    public UndefinedTag() {
        // Id -1 with empty data is the prototype form; read creates the real instances.
        this(-1, new int[0]);
    }

    public UndefinedTag(int tag, int[] data) {
        super(tag, 3);
        this.data = data;
    }

    @Override
    public Tag read(int tagNumber,
                                        RecordInputStream in, int length) throws IOException {
        // Reads the whole body, so RecordInputStream finds no bytes left over.
        int[] data = in.readUnsignedBytes(length);
        return new UndefinedTag(tagNumber, data);
    }

    @Override
    public int getTagType() {
        return 0;
    }

    @Override
    public String toString() {
        return "UNDEFINED TAG: " + getTagId() + " length: " + data.length;
    }
}
