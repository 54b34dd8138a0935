/*
 * Reads records from a stream in two steps: a subclass reads the header, then a prototype from the
 * tag or action table parses the body. The body is read between pushBuffer(length) and popBuffer.
 * Any bytes left over make the read fail with an incomplete-record exception. The most recent tag
 * header stays in the header field.
 */
package emf.records;

import com.elrelin.documentreader.officeManager.thirdpart.emf.io.IncompleteActionException;
import com.elrelin.documentreader.officeManager.thirdpart.emf.io.IncompleteTagException;

import java.io.IOException;
import java.io.InputStream;

public abstract class RecordInputStream extends BaseInputStream {
    public RecordHeader header;
    public TagTable tagTable;
    public ActionTable actionTable;

    public RecordInputStream(InputStream is, TagTable tagTable,
                             ActionTable actionTable) {
        this(is, tagTable, actionTable, false);
    }

    public RecordInputStream(InputStream is, TagTable tagTable,
                             ActionTable actionTable, boolean debug) {
        super(is, debug, 8);
        this.tagTable = tagTable;
        this.actionTable = actionTable;
    }

    public abstract RecordHeader readHeader() throws IOException;

    public abstract ActionHeader readActionHeader() throws IOException;

    public Tag readTag() throws IOException {
        // Stored so getHeader reports the latest tag header; a null header ends reading and
        // returns null.
        header = readHeader();
        if (header == null)
            return null;
        int length = recordLength(header.getLength());
        Tag tag = tagTable.getTag(header.getType());
        // The body is read inside a buffer of length bytes; whatever the tag leaves unread comes
        // back from popBuffer.
        pushBuffer(length);
        tag = tag.read(header.getType(), this, length);
        byte[] leftOver = popBuffer();

        // throw if the record was not read completely
        if (leftOver != null) {
            throw new IncompleteTagException(tag, leftOver);
        }

        return tag;
    }

    public Action readAction() throws IOException
    {
        ActionHeader actionHeader = readActionHeader();
        if (actionHeader == null)
            return null;
        int length = recordLength(actionHeader.getLength());
        // Unlike readTag, the action header is not stored in the header field.
        Action action = actionTable.getAction(actionHeader.getType());
        pushBuffer(length);
        action = action.read(actionHeader.getType(), this, length);
        byte[] leftOver = popBuffer();

        // throw if the record was not read completely
        if (leftOver != null)
            throw new IncompleteActionException(action, leftOver);

        return action;

    }

    public void addAction(Action action) {
        actionTable.addAction(action);
    }

    public void addTag(Tag tag) {
        tagTable.addTag(tag);
    }

    public RecordHeader getHeader() {
        return header;
    }

    /**
     * Header lengths arrive as long; negative values or values above Integer.MAX_VALUE
     * (2147483647) are rejected before the cast, since casting 4294967295 would give -1.
     */
    private static int recordLength(long length) throws IOException {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new IOException("Invalid record length: " + length);
        }
        return (int) length;
    }
}
