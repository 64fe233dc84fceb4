/*
 * A click listener that is shared by item views and forwards each click to the owner's current
 * item listener, if one is set.
 */
package jp.obtarel.common.widget;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final CustomAdapterView owner;

    ItemClickListener(final CustomAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if (owner.itemClickListener != null) owner.itemClickListener.onClick(v);
    }

}
