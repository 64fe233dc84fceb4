/*
 * A staggered grid that keeps its own scroll Y, notifies registered listeners and animates to a
 * target Y, like the other observable views but with a 200 ms animation and no recorded start
 * offset. Whether it can scroll down comes from the canScrollDown flag rather than the base view.
 * Two static helpers reach private methods of the grid library by reflection, logging the error
 * when the lookup or call fails.
 */
package jp.obtarel.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;

import com.etsy.android.grid.ExtendableListView;
import com.etsy.android.grid.StaggeredGridView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import jp.obtarel.common.util.AppLogger;

/**
 * This class is a GridView extension that exposes its onScrollChanged event and
 * provides an API to smoothly scroll to a certain Y value.
 */
public class ObservableStaggeredGridView extends StaggeredGridView implements ScrollObservable {


	/**
	 * Client listener kept aside, since the override below does not pass it to the base view.
	 */
	AbsListView.OnScrollListener scrollListener;

	ArrayList<OnScrollChangedListener> scrollChangedListeners = new ArrayList<OnScrollChangedListener>();

	SparseIntArray childHeights;

	boolean animationsReady;

	boolean scrollLocked;
	/**
	 * Answer for downward scrolling in canScrollVertically; it starts false.
	 */
	boolean canScrollDown;

	int scrollTarget;

	int scrollY;

	private DecelerateInterpolator interpolator;
	private Animation.AnimationListener animationListener;
	private Animation scrollAnimation;

	public ObservableStaggeredGridView(Context context) {

		this(context, null, 0);
	}

	public ObservableStaggeredGridView(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public ObservableStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		// Calls super since the override below only stores the listener; field initializers have
		// already run, so internalScrollListener is set.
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
		animationListener = new StaggeredScrollLockListener(this);

		// Create scroll animation
		scrollAnimation = new StaggeredScrollAnimation(this);
	}

	private final AbsListView.OnScrollListener internalScrollListener = new StaggeredScrollListener(this);

	@Override
	public void addOnScrollChangedListener(OnScrollChangedListener listener) {

		// A listener already present is not added twice.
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

		if (!scrollLocked) {
			// Only the target is recorded; unlike the other observable views, no start offset is
			// kept.
			scrollTarget = y;

			post(new StaggeredScrollRunnable(this));
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean canScrollVertically(int direction) {

		// A negative direction means up and is asked of the base view; zero or positive returns
		// canScrollDown.
		return (direction < 0 ? super.canScrollVertically(direction) : canScrollDown);
	}

	final void runScrollAnimation() {

		scrollAnimation.reset();
		// 200 ms, eased by the DecelerateInterpolator of factor 2 from initAnimations.
		scrollAnimation.setDuration(200);
		scrollAnimation.setAnimationListener(animationListener);
		scrollAnimation.setInterpolator(interpolator);
		startAnimation(scrollAnimation);
	}

	public static int getLowestBottom(StaggeredGridView gridView) {

		int result = 0;
		Method method;
		try {
			// The private method is looked up by name, so if it is absent the lookup throws; any
			// failure is logged and the result stays 0.
			method = StaggeredGridView.class.getDeclaredMethod("getLowestPositionedBottom");
			method.setAccessible(true);
			result = (Integer) method.invoke(gridView);
		} catch (Exception e) {
			AppLogger.error(e);
		}
		return result;
	}

	public static void moveChildren(ExtendableListView listView, int top) {

		try {
			Method method = ExtendableListView.class.getDeclaredMethod("moveTheChildren", int.class, int.class);
			method.setAccessible(true);
			// The same top value goes to both int arguments; a failure is only logged.
			method.invoke(listView, top, top);
		} catch (Exception e) {
			AppLogger.error(e);
		}
	}

	/**
	 * Throws AbstractMethodError whenever it is called, as does setSelectionInt.
	 */
	protected int findMotionRow(int y) {
		throw (new AbstractMethodError());
	}

	protected void setSelectionInt(int position) {
		throw (new AbstractMethodError());
	}
}
