// Stand-in for the YouTube Android Player API
// (com.google.android.youtube.player.YouTubeThumbnailView): no registry serves the API. A plain
// ImageView: initialize reports success on the main looper with a loader that draws no thumbnail;
// the view keeps the image it has. No network.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * developerKey is ignored here; the API checks it and can report failure, such as when the
     * YouTube app is missing.
     */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, new Loader());
            }
        });
    }

    private static final class Loader implements YouTubeThumbnailLoader {
        @Override
        public void setVideo(String videoId) {
        }

        @Override
        public void release() {
        }
    }
}
