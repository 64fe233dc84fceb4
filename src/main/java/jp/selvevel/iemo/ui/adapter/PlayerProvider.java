/*
 * Supplies a YouTube thumbnail loader for a given thumbnail view and also receives thumbnail view
 * initialization callbacks.
 */
package jp.selvevel.iemo.ui.adapter;

import com.google.android.youtube.player.YouTubeThumbnailView;

public interface PlayerProvider extends YouTubeThumbnailView.OnInitializedListener {
  com.google.android.youtube.player.YouTubeThumbnailLoader getThumbnailLoader(
      YouTubeThumbnailView thumbnailView);
}
