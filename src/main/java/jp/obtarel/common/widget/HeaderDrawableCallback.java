/*
 * Acts as the Callback of a drawable used as the owner's support action bar background.
 * Invalidation applies the drawable to the action bar again. Scheduled frames go through a Handler
 * bound to the constructing thread's looper, and when is an uptimeMillis time, as
 * Drawable.Callback defines it.
 */
package jp.obtarel.common.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;

/**
 * Before Jelly Bean MR1 the action bar does not redraw when its background drawable changes, so
 * every invalidation sets the drawable on the action bar again.
 */
class HeaderDrawableCallback implements Drawable.Callback {

    final FadingHeaderActivity owner;
    private final Handler handler = new Handler();

    HeaderDrawableCallback(final FadingHeaderActivity owner) {
        this.owner = owner;
    }

    @Override
    public void invalidateDrawable(final Drawable who) {
        owner.getSupportActionBar().setBackgroundDrawable(who);
    }

    @Override
    public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
        handler.postAtTime(what, when);
    }

    @Override
    public void unscheduleDrawable(final Drawable who, final Runnable what) {
        handler.removeCallbacks(what);
    }

}
