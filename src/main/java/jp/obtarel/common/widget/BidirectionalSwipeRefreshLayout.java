/*
 * Wraps one child and turns vertical drags at either scroll end into refresh gestures.
 * onInterceptTouchEvent claims a gesture once the finger passes the touch slop toward an end the
 * child can no longer scroll. onTouchEvent then moves the child through moveTopTo or moveBottomTo
 * and sets that end's bar progress. Passing the trigger distance runs the return runnable, marks
 * the end refreshing and calls the listener. Stopping short lets a delayed cancel runnable animate
 * the child back and fade the progress. The helper classes read and write the package-private
 * offsets, percents and pending flags directly, so those fields are shared state.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Layout around one scrolling view. Pulling down at the top of the content and letting it pass the
 * trigger distance starts a refresh (SwipeListener.onSwipeForward); pulling up at the bottom, when
 * enabled, loads more (onSwipeBackward). Each end has its own loading ripple bar.
 *
 * The content only moves by offsets from its resting place below the top padding: the helpers
 * animate it back to the resting offset (topOffset, bottomOffset, both 0) and shrink the pulled
 * progress back to zero.
 */
public class BidirectionalSwipeRefreshLayout extends ViewGroup {

    /**
     * Delay in milliseconds after the latest move before a short drag is cancelled and the content
     * sent back; see updatePositionTimeout.
     */
    private static final long RETURN_TO_ORIGINAL_POSITION_TIMEOUT = 300;
    private static final float ACCELERATE_INTERPOLATION_FACTOR = 1.5f;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    /**
     * Bar height in dp. The constructor scales it by display density into progressBarHeight, e.g.
     * 4 at density 2 gives 8 pixels.
     */
    private static final float PROGRESS_BAR_HEIGHT = 4;
    /**
     * Share of the parent's height that caps the trigger distance in ensureTarget.
     */
    private static final float MAX_SWIPE_DISTANCE_FACTOR = .6f;
    /**
     * Trigger distance in dp. ensureTarget scales it by density and takes the smaller of this and
     * 0.6 of the parent's height.
     */
    private static final int REFRESH_TRIGGER_DISTANCE = 120;
    /**
     * Value of activePointerId while no pointer is being followed.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Single attribute read in the constructor; index 0 there refers to this entry.
     */
    private static final int[] LAYOUT_ATTRS = new int[] { android.R.attr.enabled };

    // State shared with the animation, listener and runnable helpers.

    // Loading bars at the top and the bottom edge.
    LoadingRippleDrawer topProgress;
    LoadingRippleDrawer bottomProgress;
    // Pulled progress the shrink animations start from.
    float topPercent;
    float bottomPercent;
    // Pulled progress of the current drag.
    float topTriggerPercent;
    float bottomTriggerPercent;
    // Set while the content returns to rest; drags wait for the next touch down.
    boolean topPending;
    boolean bottomPending;
    // Resting offset of the content.
    int topOffset;
    int bottomOffset;
    // Current offset of the content, as moved by a top or a bottom pull.
    int currentTopOffset;
    int currentBottomOffset;
    // Offset the return animations start from.
    int animateToTop;
    int animateToBottom;
    int animationDuration;
    final Interpolator decelerateInterpolator;
    final Animation topProgressAnimation = new TopProgressFadeAnimation(this);
    final Animation bottomProgressAnimation = new BottomProgressFadeAnimation(this);
    final AnimationListener topResetListener = new TopTriggerResetListener(this);
    final AnimationListener bottomResetListener = new BottomTriggerResetListener(this);
    final AnimationListener topRefreshListener = new TopOffsetResetListener(this);
    final AnimationListener bottomRefreshListener = new BottomOffsetResetListener(this);

    private final Animation topOffsetAnimation = new TopOffsetAnimation(this);
    private final Animation bottomOffsetAnimation = new BottomOffsetAnimation(this);
    // Return the content and shrink the progress after a drag stopped short of the trigger.
    private final Runnable topCancel = new TopCancelRunnable(this);
    private final Runnable bottomCancel = new BottomCancelRunnable(this);
    // Return the content once a refresh was triggered.
    private final Runnable topReturn = new TopReturnRunnable(this);
    private final Runnable bottomReturn = new BottomReturnRunnable(this);

    private final AccelerateInterpolator accelerateInterpolator;

    private View target;
    private SwipeListener listener;
    private boolean refreshingTop;
    private boolean refreshingBottom;
    private boolean enableBottomRefresh;
    private final int touchSlop;
    /**
     * Trigger distance in pixels; -1 means not computed yet, and ensureTarget fills it once the
     * parent has a height.
     */
    private float distanceToTriggerSync = -1;
    private final int progressBarHeight;

    /**
     * Y of the down event. Every drag distance (yDiff) is measured from here, not from the
     * previous move.
     */
    private float initialMotionY;
    /**
     * Y of the previous handled move. It is used to tell which way the finger is heading and to
     * record a new pointer's position.
     */
    private float lastMotionY;
    private boolean beingDraggedTop;
    private boolean beingDraggedBottom;
    /**
     * Id of the pointer whose Y drives the drag. It changes when a pointer goes down or the
     * followed one lifts.
     */
    private int activePointerId = INVALID_POINTER;

    public BidirectionalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BidirectionalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // ViewGroup skips drawing by default; without this, draw would not paint the two bars.
        setWillNotDraw(false);
        topProgress = new LoadingRippleDrawer(this);
        bottomProgress = new LoadingRippleDrawer(this);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        progressBarHeight = (int) (metrics.density * PROGRESS_BAR_HEIGHT);
        decelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);
        accelerateInterpolator = new AccelerateInterpolator(ACCELERATE_INTERPOLATION_FACTOR);

        // Reads android:enabled from the XML attributes, defaulting to true; recycle hands the
        // TypedArray back once the value is taken.
        final TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
        setEnabled(a.getBoolean(0, true));
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any cancel or return that was still posted, so a delayed return cannot move the
        // child right after it is attached again.
        removeCallbacks(topCancel);
        removeCallbacks(topReturn);
        removeCallbacks(bottomCancel);
        removeCallbacks(bottomReturn);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(topCancel);
        removeCallbacks(topReturn);
        removeCallbacks(bottomCancel);
        removeCallbacks(bottomReturn);
    }

    public void setOnRefreshListener(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes color resource ids, applied to both loading bars.
     */
    public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        ensureTarget();
        final Resources res = getResources();
        // Each id is resolved to a color value; the same four colors go to both bars, in the same
        // order.
        final int color1 = res.getColor(colorRes1);
        final int color2 = res.getColor(colorRes2);
        final int color3 = res.getColor(colorRes3);
        final int color4 = res.getColor(colorRes4);
        topProgress.setColors(color1, color2, color3, color4);
        bottomProgress.setColors(color1, color2, color3, color4);
    }

    public boolean isRefreshingTop() {
        return refreshingTop;
    }

    /**
     * Acts only on a change of state. It clears the pulled progress and starts or stops the top
     * ripple, but leaves the content offset alone; startRefreshTop has topReturn move the content
     * back.
     */
    public void setRefreshingTop(boolean refreshing) {
        if (refreshingTop != refreshing) {
            ensureTarget();
            topTriggerPercent = 0;
            refreshingTop = refreshing;
            if (refreshingTop) {
                topProgress.start();
            } else {
                topProgress.stop();
            }
        }
    }

    public boolean isRefreshingBottom() {
        return refreshingBottom;
    }

    public void setRefreshingBottom(boolean refreshing) {
        if (refreshingBottom != refreshing) {
            ensureTarget();
            bottomTriggerPercent = 0;
            refreshingBottom = refreshing;
            if (refreshingBottom) {
                bottomProgress.start();
            } else {
                bottomProgress.stop();
            }
        }
    }

    /**
     * Pulling up at the bottom is off until enabled.
     */
    public void setEnableBottomRefresh(boolean enable) {
        enableBottomRefresh = enable;
    }

    /**
     * Shows or hides the content; the loading bars stay visible.
     */
    public void setTargetViewShow(boolean show) {
        ensureTarget();
        if (target != null) {
            target.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Takes child 0 as the target on first use, and computes the trigger distance once the
     * parent's height is known. For example, a 1000 px parent at density 2 gives min(600, 240) =
     * 240, and a 300 px parent gives min(180, 240) = 180. With no child, target stays null and
     * both touch handlers return false.
     */
    private void ensureTarget() {
        if (target == null) {
            if (getChildCount() > 1 && !isInEditMode()) {
                throw new IllegalStateException("BidirectionalSwipeRefreshLayout can host only one direct child");
            }
            target = getChildAt(0);
        }
        if (distanceToTriggerSync == -1) {
            if (getParent() != null && ((View) getParent()).getHeight() > 0) {
                final DisplayMetrics metrics = getResources().getDisplayMetrics();
                distanceToTriggerSync = (int) Math.min(((View) getParent()).getHeight() * MAX_SWIPE_DISTANCE_FACTOR,
                        REFRESH_TRIGGER_DISTANCE * metrics.density);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The bars are drawn after super.draw, so they appear over the child.
        super.draw(canvas);
        topProgress.draw(canvas);
        bottomProgress.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Each bar is limited to a strip progressBarHeight tall along its own edge of the layout.
        topProgress.setClipBounds(0, 0, width, progressBarHeight);
        bottomProgress.setClipBounds(0, height - progressBarHeight, width, height);
        if (getChildCount() == 0) {
            return;
        }
        final View child = getChildAt(0);
        final int childLeft = getPaddingLeft();
        // Moved from rest by whichever pull is under way.
        final int childTop = getPaddingTop() + (currentTopOffset - topOffset) + (currentBottomOffset - bottomOffset);
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        // Laying out with the current offsets keeps a pulled child where the drag left it if a
        // layout pass runs mid-gesture. For example, currentTopOffset 50 places the child 50 px
        // below the top padding.
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own size from the specs. The single child is then given
        // exactly that size minus padding, whatever its own layout params ask.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1 && !isInEditMode()) {
            throw new IllegalStateException("BidirectionalSwipeRefreshLayout can host only one direct child");
        }
        if (getChildCount() > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    private boolean canChildScrollUp() {
        // Direction -1 asks whether the child can still scroll toward its top; a top pull starts
        // only once it cannot.
        return target.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return target.canScrollVertically(1);
    }

    private boolean canPullTop() {
        // topPending blocks new top pulls until the next touch down clears it.
        return !topPending && !canChildScrollUp();
    }

    private boolean canPullBottom() {
        // A bottom pull also needs setEnableBottomRefresh(true) and the child scrolled to its end.
        return enableBottomRefresh && !bottomPending && !canChildScrollDown();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture re-arms both ends after a cancel or return. onTouchEvent repeats this
            // because a down no child takes goes straight there.
            topPending = false;
            bottomPending = false;
            beingDraggedTop = false;
            beingDraggedBottom = false;
        }
        if (!isEnabled() || target == null) {
            return false;
        }
        final boolean canTop = canPullTop();
        final boolean canBottom = canPullBottom();
        if (!canTop && !canBottom) {
            // Fail fast if we're not in a state where a swipe is possible
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                beingDraggedTop = false;
                beingDraggedBottom = false;
                topTriggerPercent = 0;
                bottomTriggerPercent = 0;
                break;

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER) {
                    return false;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = ev.getY(pointerIndex);
                final float yDiff = y - initialMotionY;
                // yDiff is positive when the finger moves down. The top is checked first, so it
                // wins when both ends could be pulled. For example, with touchSlop 16, moving from
                // 100 to 120 gives yDiff 20 and starts a top drag.
                if (canTop && yDiff > touchSlop) {
                    lastMotionY = y;
                    beingDraggedTop = true;
                } else if (canBottom && -yDiff > touchSlop) {
                    lastMotionY = y;
                    beingDraggedBottom = true;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDraggedTop = false;
                beingDraggedBottom = false;
                topTriggerPercent = 0;
                bottomTriggerPercent = 0;
                activePointerId = INVALID_POINTER;
                break;
        }

        // Returning true takes the rest of the gesture from the child, and the following moves
        // then reach onTouchEvent.
        return beingDraggedTop || beingDraggedBottom;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // The pull must stay possible while the content handles touches.
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            topPending = false;
            bottomPending = false;
            beingDraggedTop = false;
            beingDraggedBottom = false;
        }
        if (!isEnabled() || target == null) {
            return false;
        }
        final boolean canTop = canPullTop();
        final boolean canBottom = canPullBottom();
        // A drag under way goes on only while its own end can still be pulled; after a trigger
        // the pending flag ends it.
        if (beingDraggedTop ? !canTop : beingDraggedBottom ? !canBottom : !canTop && !canBottom) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                beingDraggedTop = false;
                beingDraggedBottom = false;
                topTriggerPercent = 0;
                bottomTriggerPercent = 0;
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = ev.getY(pointerIndex);
                final float yDiff = y - initialMotionY;
                // Direction is picked here as well when the gesture reached this view without
                // being intercepted, for example when the child did not take the down.
                if (!beingDraggedTop && !beingDraggedBottom) {
                    if (canTop && yDiff > touchSlop) {
                        beingDraggedTop = true;
                    } else if (canBottom && -yDiff > touchSlop) {
                        beingDraggedBottom = true;
                    }
                }

                if (beingDraggedTop) {
                    // Example with a trigger distance of 240: yDiff 120 gives the ratio 0.5. The
                    // accelerate interpolator with factor 1.5 returns 0.5 cubed, so the bar shows
                    // 0.125 while the content moves 120 px.
                    if (yDiff > distanceToTriggerSync) {
                        // User movement passed distance; trigger a refresh
                        startRefreshTop();
                    } else {
                        // Just track the user's movement
                        setTopTriggerPercentage(accelerateInterpolator.getInterpolation(yDiff / distanceToTriggerSync));
                        updateContentOffsetTop((int) yDiff);
                        if (lastMotionY > y && targetOffset() == topOffset) {
                            // Back at rest: the user can pull again without a cancel.
                            removeCallbacks(topCancel);
                        } else {
                            // Each move posts the cancel again, so it runs 300 ms after the latest
                            // move unless a release at rest or a trigger removes it.
                            updatePositionTimeout(topCancel);
                        }
                    }
                    // Updated after the comparison, so the next move is compared with this one.
                    lastMotionY = y;
                } else if (beingDraggedBottom) {
                    // For a bottom drag yDiff is negative, so -yDiff is the pulled distance.
                    if (-yDiff > distanceToTriggerSync) {
                        startRefreshBottom();
                    } else {
                        setBottomTriggerPercentage(accelerateInterpolator.getInterpolation(-yDiff / distanceToTriggerSync));
                        // The raw negative yDiff is passed, and updateContentOffsetBottom clamps
                        // it to between minus the trigger distance and 0.
                        updateContentOffsetBottom((int) yDiff);
                        // Finger moving down, back toward rest, while the content is already at
                        // rest.
                        if (lastMotionY < y && targetOffset() == bottomOffset) {
                            removeCallbacks(bottomCancel);
                        } else {
                            updatePositionTimeout(bottomCancel);
                        }
                    }
                    lastMotionY = y;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                // initialMotionY is kept, so from now on yDiff compares the new finger with the
                // first finger's down position.
                lastMotionY = ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDraggedTop = false;
                beingDraggedBottom = false;
                topTriggerPercent = 0;
                bottomTriggerPercent = 0;
                activePointerId = INVALID_POINTER;
                // Returning false on release leaves the bar and content to the posted cancel, if
                // one is pending.
                return false;
        }

        return true;
    }

    private void startRefreshTop() {
        // The short-drag cancel is removed first so it cannot also run. topReturn sets topPending,
        // which makes the check before the switch end this drag on the next move. Only then does
        // the ripple start and the listener hear of it.
        removeCallbacks(topCancel);
        topReturn.run();
        setRefreshingTop(true);
        if (listener != null) {
            listener.onSwipeForward();
        }
    }

    private void startRefreshBottom() {
        removeCallbacks(bottomCancel);
        bottomReturn.run();
        setRefreshingBottom(true);
        if (listener != null) {
            listener.onSwipeBackward();
        }
    }

    private void setTopTriggerPercentage(float percent) {
        // Zero only clears the field and leaves the bar at its last progress.
        if (percent == 0f) {
            topTriggerPercent = 0;
            return;
        }
        topTriggerPercent = percent;
        topProgress.setProgress(percent);
    }

    /**
     * A zero percent only clears the field and leaves the bottom bar at its last progress.
     */
    private void setBottomTriggerPercentage(float percent) {
        if (percent == 0f) {
            bottomTriggerPercent = 0;
            return;
        }
        bottomTriggerPercent = percent;
        bottomProgress.setProgress(percent);
    }

    /**
     * Moves the content down by the pulled distance, at most the trigger distance.
     */
    private void updateContentOffsetTop(int distance) {
        // Example with a trigger distance of 240: 300 becomes 240. A negative value, with the
        // finger above its start, becomes 0, so the content never moves above rest here.
        if (distance > distanceToTriggerSync) {
            distance = (int) distanceToTriggerSync;
        } else if (distance < 0) {
            distance = 0;
        }
        moveTopTo(topOffset + distance);
    }

    /**
     * Moves the content up by the pulled (negative) distance, at most the trigger distance.
     */
    private void updateContentOffsetBottom(int distance) {
        // Example with a trigger distance of 240: -300 becomes -240. A positive value becomes 0.
        if (distance < -distanceToTriggerSync) {
            distance = (int) -distanceToTriggerSync;
        } else if (distance > 0) {
            distance = 0;
        }
        moveBottomTo(bottomOffset + distance);
    }

    private int targetOffset() {
        // offsetTopAndBottom shifts getTop, so this is the child's current displacement from its
        // padded position; 0 at rest.
        return target.getTop() - getPaddingTop();
    }

    /**
     * Moves the content to the given offset, never above its resting place.
     */
    void moveTopTo(int targetTop) {
        // Works from the child's current top, because offsetTopAndBottom moves the child by a
        // delta. Example: current 30 and target -10 give an offset of -40, clamped to -30, ending
        // at 0. The offset actually reached is stored for onLayout and the top runnables.
        final int currentTop = targetOffset();
        int offset = targetTop - currentTop;
        if (currentTop + offset < topOffset) {
            offset = topOffset - currentTop;
        }
        target.offsetTopAndBottom(offset);
        currentTopOffset = targetOffset();
    }

    /**
     * Moves the content to the given offset, never below its resting place.
     */
    void moveBottomTo(int targetTop) {
        // Example: current -30 and target 10 give an offset of 40, clamped to 30, ending at 0. The
        // offset actually reached is stored in currentBottomOffset.
        final int currentTop = targetOffset();
        int offset = targetTop - currentTop;
        if (currentTop + offset > bottomOffset) {
            offset = bottomOffset - currentTop;
        }
        target.offsetTopAndBottom(offset);
        currentBottomOffset = targetOffset();
    }

    /**
     * Animates the content from the offset from back to rest (TopOffsetAnimation).
     */
    void animateTopTo(int from, AnimationListener listener) {
        animateToTop = from;
        // The same Animation object is reused each time, so it is reset before its duration,
        // listener and interpolator are set again.
        topOffsetAnimation.reset();
        topOffsetAnimation.setDuration(animationDuration);
        topOffsetAnimation.setAnimationListener(listener);
        topOffsetAnimation.setInterpolator(decelerateInterpolator);
        target.startAnimation(topOffsetAnimation);
    }

    /**
     * Animates the content from the offset from back to rest after a bottom pull
     * (BottomOffsetAnimation).
     */
    void animateBottomTo(int from, AnimationListener listener) {
        // BottomOffsetAnimation reads animateToBottom on every frame as its starting offset.
        animateToBottom = from;
        bottomOffsetAnimation.reset();
        bottomOffsetAnimation.setDuration(animationDuration);
        bottomOffsetAnimation.setAnimationListener(listener);
        bottomOffsetAnimation.setInterpolator(decelerateInterpolator);
        // Started on the child, so each frame runs BottomOffsetAnimation, which moves the child
        // through moveBottomTo.
        target.startAnimation(bottomOffsetAnimation);
    }

    private void updatePositionTimeout(Runnable cancel) {
        // Removing first keeps at most one copy posted, so the delay restarts from every call.
        removeCallbacks(cancel);
        postDelayed(cancel, RETURN_TO_ORIGINAL_POSITION_TIMEOUT);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        // With two pointers, if index 0 lifts then index 1 takes over, and the reverse.
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }
}
