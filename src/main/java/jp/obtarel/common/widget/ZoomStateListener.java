/*
 * Callback from ImageZoomController when the scale reaches the minimum or the image is zoomed.
 */
package jp.obtarel.common.widget;

public interface ZoomStateListener {
	public void onMinScale();

	public void onZoomed();
}
