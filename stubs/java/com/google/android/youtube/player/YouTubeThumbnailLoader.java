// Stand-in for the YouTube Android Player API
// (com.google.android.youtube.player.YouTubeThumbnailLoader): no registry serves the API.
// Only the members the app uses.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void release();
}
