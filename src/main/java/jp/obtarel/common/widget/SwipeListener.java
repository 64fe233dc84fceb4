/*
 * Receives swipe gestures in either direction.
 */
package jp.obtarel.common.widget;

public interface SwipeListener {
	public void onSwipeForward();
	public void onSwipeBackward();
}
