/*
 * Forwards each data-change notice from an adapter to the owning CustomAdapterView, which then
 * re-syncs its child views.
 */
package jp.obtarel.common.widget;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

    final CustomAdapterView owner;

    AdapterDataObserver(final CustomAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.syncViews();
    }

}
