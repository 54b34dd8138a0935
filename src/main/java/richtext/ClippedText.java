/*
 * Text node standing for the slice from start to end of one line in an editor's content, read
 * afresh on every getText call, with an optional trailing newline.
 */
package richtext;

import editor.LineElement;
import editor.TextContent;

public class ClippedText extends TextNode {

	public TextContent source;
	public int index;
	public int start;
	public int end;
	public boolean newline;

	public ClippedText(LineElement node, int start, int end) {
		super(null);
		source = node.getOwner().getContent();
		index = node.getLineIndex();
		this.start = start;
		this.end = end;
	}
	
	public void appendNewline() {
		newline = true;
	}

	@Override
	public void dispose() {
		source = null;
	}

	@Override
	public String getText(DocumentModel doc) {
		// For the line "hello", start 1 and end 3 give "el".
		if (newline)
			return source.getLine(index).substring(start, end) + "\n";
		else
			return source.getLine(index).substring(start, end);
	}

}
