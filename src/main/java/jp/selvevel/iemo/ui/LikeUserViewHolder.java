/*
 * Holds the thumbnail view, which is looked up once for each like-user item view.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.widget.EnhancedImageView;

class LikeUserViewHolder {
    EnhancedImageView thumbnail;
}
