/*
 * A ScrollView that remembers its last vertical offset and, whenever it scrolls, tells each
 * registered listener the new offsets and the change from the old ones.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ObservableScrollView extends ScrollView implements ScrollObservable {
	private ArrayList<OnScrollChangedListener> scrollChangedListeners = new ArrayList<>();
	private boolean dispatchEnabled = true;
	private int scrollY;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Nothing is tracked or dispatched unless dispatchEnabled is true; it starts true.
		if (dispatchEnabled) {
			scrollY = t;
			for (OnScrollChangedListener listener : scrollChangedListeners) {
				// Deltas are new minus old: a scroll from 100 to 130 passes dy 30.
				listener.onScrolled(this, l, t, l - oldl, t - oldt);
			}
		}
	}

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
		// Only onScrollChanged sets this, so it stays 0 until the first scroll.
		return scrollY;
	}

	@Override
	public void scrollToY(int y) {
		// Scrolls by the difference from the remembered offset: going from 200 to 50 calls
		// scrollBy(0, -150).
		scrollBy(0, y - scrollY);
	}
}
