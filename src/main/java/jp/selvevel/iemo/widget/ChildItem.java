/*
 * Mutable data for one child row: the two shorter constructors default value to 0, selectable to
 * true and flags to 0.
 */
package jp.selvevel.iemo.widget;

public class ChildItem {
    public ChildItem(int id, int text) {
        this(id, text, 0, true, 0);
    }

    public ChildItem(int id, int text, int value) {
        this(id, text, value, true, 0);
    }

    public ChildItem(int id, int text, int value, boolean selectable, int flags) {
        this.id = id;
        this.text = text;
        this.value = value;
        this.selectable = selectable;
        this.flags = flags;
    }

    public int id;
    public int text;
    public int value;
    /**
     * Read by GroupedItemAdapter.isChildSelectable.
     */
    public boolean selectable;
    public int flags;    //You can use this field.
}
