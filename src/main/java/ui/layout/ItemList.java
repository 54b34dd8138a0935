/*
 * Ordered list of Nodes in which append returns the index that getItem later uses to fetch the
 * node.
 */
package ui.layout;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

    public List<Node> items = new ArrayList<Node>();

    public int append(Node node) {
        // The index is the size before adding, so the first node gets 0.
        int index = items.size();
        items.add(node);
        return index;
    }

    public void clear() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException.
     */
    public Node getItem(int index) {
        return items.get(index);
    }

}
