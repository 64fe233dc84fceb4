/*
 * Backs an expandable list with a fixed number of groups, each an ArrayList of ChildItem created
 * empty in the constructor; subclasses supply the group and child views. Children are added or
 * replaced by group index, and group and child ids are simply their positions. Whether a child can
 * be selected comes from its own selectable flag.
 */
package jp.selvevel.iemo.widget;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

public abstract class GroupedItemAdapter extends BaseExpandableListAdapter {
    /**
     * The outer size is fixed at construction, so a group index at or beyond groupCount throws
     * IndexOutOfBoundsException.
     */
    protected final ArrayList<ArrayList<ChildItem>> groups = new ArrayList<>();
    protected Context context;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    public GroupedItemAdapter(Context context, int groupCount) {
        this.context = context;

        for (int i = 0; i < groupCount; i++) {
            groups.add(i, new ArrayList<ChildItem>());
        }
    }

    public void addChild(int group, ChildItem item) {
        // No notify here, so a batch of adds can end with one notifyDataSetChanged or a final add
        // passing true.
        addChild(group, item, false);
    }

    public void addChild(int group, ChildItem item, boolean notification) {
        groups.get(group).add(item);
        if (notification) {
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike addChild, this notifies right away.
     */
    public void setChild(int group, int position, ChildItem item) {
        setChild(group, position, item, true);
    }

    public void setChild(int group, int position, ChildItem item, boolean notification) {
        // Replaces in place; the position must already exist, since ArrayList.set cannot grow the
        // list.
        groups.get(group).set(position, item);
        if (notification) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    public ArrayList<ChildItem> getGroupItems(int groupPosition) {
        return groups.get(groupPosition);
    }

    public ChildItem getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions: group 2, child 3 yields ids 2 and 3.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition).selectable;
    }
}
