/*
 * Handles a tap on a report's like image. It reads the row's position, holder and PhotoDetail from
 * tags on the row view, then calls the adapter's like callback. Taps are ignored when no callback
 * is set or while the row's animation is running.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.PhotoDetail;

class ReportLikeClickListener implements View.OnClickListener {

    final ReportAdapter adapter;
    final View view;

    ReportLikeClickListener(ReportAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The callback is checked first, so the tags are not read when nothing would use them.
        if (adapter.likeListener != null) {
            // get data
            int position = (Integer) this.view.getTag(R.id.tag_key_position);
            // A tap during the row's like animation is dropped, so the animation is not started a
            // second time for the same row.
            if (adapter.isAnimated(position)) {
                // do nothing
                return;
            }
            // The holder is taken from the row view tag rather than captured, so the callback gets
            // whatever holder the row has at tap time.
            ReportViewHolder holder = (ReportViewHolder) this.view.getTag(R.id.tag_key_view);
            PhotoDetail report = (PhotoDetail) this.view.getTag(R.id.tag_key_data);
            adapter.likeListener.onLikeClick(position, holder, report);
        }
    }
}
