package jp.obtarel.common.widget;

import android.widget.ImageView;

public class ImageZoomController extends uk.co.senab.photoview.PhotoViewAttacher {

	private ZoomStateListener stateListener;

	public ImageZoomController(ImageView targetImage) {
		super(targetImage);
	}

	@Override
	public void onScale(float deltaScale, float focusX, float focusY) {
		// A step whose product with getScale() is at or below getMinimumScale() is replaced by setScale(getMinimumScale(), false) instead of
		// being applied.
		if (getScale() * deltaScale <= getMinimumScale()) {
			// do not scale below the minimum scale
			setScale(getMinimumScale(), false);
		} else {
			super.onScale(deltaScale, focusX, focusY);

			if (stateListener != null) {
				stateListener.onZoomed();
			}
		}
	}

	@Override
	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		super.setScale(scale, focalX, focalY, animate);

		if (stateListener != null) {
			// Exact float equality, so only a target of exactly getMinimumScale(), as passed above, reports
			// onMinScale.
			if (scale == getMinimumScale()) {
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
