/*
 * Dimensions that also carries a Handle and an enabled flag; a new item starts with height 1,
 * width 0 and enabled false.
 */
package ui.layout;

import handle.Handle;

public class SizedItem extends Dimensions {

    public Handle handle;

    public boolean enabled;

    public SizedItem() {
        // Height starts at 1 rather than the 0 that Dimensions gives.
        setHeight(1);
    }

    public void clearHandle() {
        if (handle != null) {
            handle = null;
        }
    }

    public Handle getHandle() {
        return handle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setHandle(Handle handle) {
        this.handle = handle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
