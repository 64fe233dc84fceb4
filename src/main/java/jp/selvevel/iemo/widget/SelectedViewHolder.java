/*
 * Caches the title and category views of CategoryAdapter's closed row so recycled views skip
 * findViewById.
 */
package jp.selvevel.iemo.widget;

import android.widget.TextView;

class SelectedViewHolder {

    /** タイトル */
    TextView title;

    /** カテゴリ */
    TextView category;

    /**
     * コンストラクタ
     */
    protected SelectedViewHolder(TextView title, TextView category) {
        this.title = title;
        this.category = category;
    }
}
