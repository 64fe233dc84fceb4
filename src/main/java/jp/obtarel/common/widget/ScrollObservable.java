/*
 * Lets other components register OnScrollChangedListener callbacks on a scrolling view, read its
 * current vertical offset, and ask it to scroll to a target offset.
 */
package jp.obtarel.common.widget;

/**
 * A scrolling view that reports its vertical scroll position to listeners and can be scrolled to
 * a given position.
 */
public interface ScrollObservable {
    public void addOnScrollChangedListener(OnScrollChangedListener listener);

    public void removeOnScrollChangedListener(OnScrollChangedListener listener);

    public int getCurrentScrollY();

    public void scrollToY(int y);
}
