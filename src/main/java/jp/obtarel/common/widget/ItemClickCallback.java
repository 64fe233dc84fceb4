/*
 * Receives a click on one item view of a custom adapter view.
 */
package jp.obtarel.common.widget;

import android.view.View;

public interface ItemClickCallback {
    public void onClick(final View view);
}
