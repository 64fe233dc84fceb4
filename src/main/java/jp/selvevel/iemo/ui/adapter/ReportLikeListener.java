package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.PhotoDetail;

/**
 * Listener of like button on report selected.
 */
public interface ReportLikeListener {

    /**
     * position is read from the row's position tag.
     */
    void onLikeClick(int position, ReportViewHolder holder, PhotoDetail data);
}
