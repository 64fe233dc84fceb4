package jp.selvevel.iemo.ui.adapter;

import com.google.android.youtube.player.YouTubeThumbnailView;

/**
 * Gives a thumbnail loader per view. Returning null skips loading that thumbnail.
 */
public interface PlayerProvider extends com.google.android.youtube.player.s {
  com.google.android.youtube.player.n getThumbnailLoader(
      YouTubeThumbnailView thumbnailView);
}
