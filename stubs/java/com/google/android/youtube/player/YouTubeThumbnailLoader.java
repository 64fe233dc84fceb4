// Stand-in for the YouTube Android Player API
// (com.google.android.youtube.player.YouTubeThumbnailLoader): no registry serves the API.
// Only the members the app uses, and the loaded-listener the stand-in reports to.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);
    }

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);

    void release();
}
