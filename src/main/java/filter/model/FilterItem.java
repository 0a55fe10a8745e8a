/*
 * Plain holder for one filter entry: the int constructor makes a built-in entry ranked by order,
 * the other a user-defined entry tied to a frame id and a lock flag.
 */
package filter.model;

public class FilterItem {
    public FilterItem(int order) {
        this.order = order;
        isUserDefined = false;
    }
    public FilterItem(String name, String frameId, boolean isLocked ) {
        this.name = name;
        isUserDefined = true;
        this.frameId = frameId;
        this.isLocked = isLocked;
    }
    public String name;

    public int order;

    public boolean isUserDefined = false;

    public boolean isNone;

    public String frameId;

    public boolean isLocked;

    public String getFrameName() {
        if (isNone) {
            return "None";
        }
        // isNone is checked first; otherwise frameId must be non-null, and "_default_frame" is
        // shown as "Default".
        return frameId.equals("_default_frame") ? "Default" : frameId;
    }

    public String getName() {
        return name;
    }
}
