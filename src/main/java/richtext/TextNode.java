/*
 * Leaf node of type 1 that owns a plain string.
 */
package richtext;

public class TextNode extends BaseNode {

	public String text;

	public TextNode(String text) {
		this.text = text;
	}
	
	public void setText(String text) {
		this.text = text;
		// Also moves start forward by the new text's length; start 10 with "abc" becomes 13.
		setStart(getStart() + text.length());
	}

	@Override
	public void dispose() {
		super.dispose();
		this.text = null;
	}

	@Override
	public short getType() {
		return 1;
	}

	@Override
	public String getText(DocumentModel doc) {
		return text;
	}

}
