package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.PhotoDetail;

/**
 * Listener of like button on report selected.
 */
public interface ReportLikeListener {

    /**
     * loadId is the row position read from the row's position tag.
     */
    void onLikeClick(int loadId, ReportViewHolder holder, PhotoDetail data);
}
