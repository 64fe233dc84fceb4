/*
 * Image view whose pan and zoom are delegated to an ImageZoomController, while the view itself
 * always draws through its image matrix. Listeners are kept in fields as well as handed to the
 * controller, so a controller rebuilt by init after a detach gets them back. A non-matrix scale
 * type asked for before the controller exists waits in pendingScaleType. Each image setter calls
 * update so the controller recomputes for the new drawable, and the controller is cleaned up on
 * detach and rebuilt on the next attach.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoomable photo view whose zoom is handled by an ImageZoomController, so it never scales below
 * its minimum scale and reports reaching it.
 */
public class RestrictedPhotoView extends ImageView {

	private ImageZoomController attacher;
	private ScaleType pendingScaleType;
	private ZoomStateListener scaleListener;
	private PhotoViewAttacher.OnPhotoTapListener photoTapListener;

	public RestrictedPhotoView(Context context) {
		this(context, null);
	}

	public RestrictedPhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RestrictedPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(ScaleType.MATRIX);
		init();
	}

	/**
	 * Creates the controller, again after a detach cleaned the previous one up.
	 */
	private void init() {
		// The stored listeners are applied again so a rebuilt controller keeps the callbacks set
		// before the detach.
		if (attacher == null || attacher.getImageView() == null) {
			attacher = new ImageZoomController(this);
			attacher.setStateListener(scaleListener);
			attacher.setOnPhotoTapListener(photoTapListener);
		}
		// A scale type saved while no controller existed is handed over now and cleared, so it is
		// applied only once.
		if (pendingScaleType != null) {
			setScaleType(pendingScaleType);
			pendingScaleType = null;
		}
	}

	public void setOnPhotoScaleListener(ZoomStateListener listener) {
		// Stored as well because the controller may be replaced on reattach; the constructor
		// always creates a controller, so attacher is non-null here.
		scaleListener = listener;
		attacher.setStateListener(listener);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		photoTapListener = listener;
		attacher.setOnPhotoTapListener(listener);
	}

	public float getScale() {
		return attacher.getScale();
	}

	public float getMinimumScale() {
		return attacher.getMinimumScale();
	}

	public void setScale(float scale) {
		attacher.setScale(scale);
	}

	/**
	 * The view itself always draws through its matrix; any other scale type is the controller's.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType == ScaleType.MATRIX) {
			super.setScaleType(scaleType);
		} else if (attacher != null) {
			attacher.setScaleType(scaleType);
		} else {
			// A call made before the controller is assigned, such as one from the superclass
			// constructor, is held here until init.
			pendingScaleType = scaleType;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The null check covers calls from the superclass constructor, which run before init has
		// created the controller.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Rebuilds the controller only if the previous one was cleaned up; the first attach after
		// construction keeps the existing one.
		init();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// After cleanup the controller reports no image view, which makes init on the next attach
		// replace it.
		attacher.cleanup();
		super.onDetachedFromWindow();
	}
}
