/*
 * Child-selection callback (category, position, node id) and a selectability query.
 */
package jp.selvevel.iemo.widget;

public interface ExpandableSelectionListener {
    public void onChildSelected(int category, int position, long nodeId);

    public boolean isSelectable();
}
