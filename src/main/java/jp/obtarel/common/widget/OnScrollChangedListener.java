/*
 * A single callback; the list and grid scroll listeners always pass 0 for x and dx.
 */
package jp.obtarel.common.widget;

/**
 * Told of every scroll of a ScrollObservable: y is the absolute vertical scroll position, dx and
 * dy the change since the previous call.
 */
public interface OnScrollChangedListener {
    public void onScrolled(ScrollObservable view, int x, int y, int dx, int dy);
}
