/*
 * A grid that keeps a scroll Y of its own, passes scroll changes to registered listeners and can
 * move to a given Y with a short decelerating animation. The constructor installs an internal
 * scroll listener, and any client listener is stored in scrollListener instead. scrollToY records
 * start and target and posts a runnable; runScrollAnimation plays the animation that
 * initAnimations creates, whose fields stay null until initAnimations runs.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * This class is a GridView extension that exposes its onScrollChanged event and
 * provides an API to smoothly scroll to a certain Y value.
 */
public class ObservableGridView extends GridViewBase implements ScrollObservable {

    /**
     * Client listener kept aside; package-private like the other state, so classes in this package
     * built with this view can reach it.
     */
    AbsListView.OnScrollListener scrollListener;

    ArrayList<OnScrollChangedListener> scrollChangedListeners = new ArrayList<OnScrollChangedListener>();

    SparseIntArray childHeights;

    boolean animationsReady;

    boolean scrollLocked;

    int scrollTarget;

    int scrollY;

    int scrollStartY;

    private Animation scrollAnimation;

    private DecelerateInterpolator interpolator;

    private Animation.AnimationListener animationListener;

    public ObservableGridView(Context context) {
        this(context, null, 0);
    }

    public ObservableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableGridView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        // Goes to super because the override below only stores the listener; the field is already
        // set here, as field initializers run before the constructor body.
        super.setOnScrollListener(internalScrollListener);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {

        scrollListener = l;
    }

    public void initAnimations() {

        animationsReady = true;

        // Create interpolator
        interpolator = new DecelerateInterpolator(2);

        // Create animation listener
        animationListener = new GridScrollLockListener(this);

        // Create scroll animation
        scrollAnimation = new GridScrollAnimation(this);
    }

    private final AbsListView.OnScrollListener internalScrollListener = new GridScrollListener(this);

    @Override
    public void addOnScrollChangedListener(OnScrollChangedListener listener) {

        // A listener already present is not added twice; removing an unknown one does nothing.
        if (!scrollChangedListeners.contains(listener)) {
            scrollChangedListeners.add(listener);
        }
    }

    @Override
    public void removeOnScrollChangedListener(OnScrollChangedListener listener) {

        scrollChangedListeners.remove(listener);
    }

    @Override
    public int getCurrentScrollY() {

        return scrollY;
    }

    @Override
    public void scrollToY(int y) {

        // Requests are dropped while scrollLocked is set.
        if (!scrollLocked) {
            scrollTarget = y;
            scrollStartY = scrollY;

            // Posted, so the work runs on the UI thread after the current message.
            post(new GridScrollRunnable(this));
        }
    }

    final void runScrollAnimation() {

        scrollAnimation.reset();
        // 100 ms, eased by the DecelerateInterpolator of factor 2 from initAnimations.
        scrollAnimation.setDuration(100);
        scrollAnimation.setAnimationListener(animationListener);
        scrollAnimation.setInterpolator(interpolator);
        startAnimation(scrollAnimation);
    }
}
