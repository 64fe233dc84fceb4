package jp.obtarel.common.widget;

import android.widget.ImageView;

public class ImageZoomController extends e.a.a.a.d_2 {

	private ZoomStateListener stateListener;

	public ImageZoomController(ImageView targetImage) {
		super(targetImage);
	}

	@Override
	public void a(float deltaScale, float focusX, float focusY) {
		// A step whose product with h() is at or below e() is replaced by a(e(), false) instead of
		// being applied.
		if (h() * deltaScale <= e()) {
			// do not scale below the minimum scale
			a(e(), false);
		} else {
			super.a(deltaScale, focusX, focusY);

			if (stateListener != null) {
				stateListener.onZoomed();
			}
		}
	}

	@Override
	public void a(float scale, float focalX, float focalY, boolean animate) {
		super.a(scale, focalX, focalY, animate);

		if (stateListener != null) {
			// Exact float equality, so only a target of exactly e(), as passed above, reports
			// onMinScale.
			if (scale == e()) {
				stateListener.onMinScale();
			} else {
				stateListener.onZoomed();
			}
		}
	}

	public void setStateListener(ZoomStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public ZoomStateListener getStateListener() {
		return stateListener;
	}
}
