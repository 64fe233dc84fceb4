/*
 * Wraps every non-null drawable it shows in a CircularStateDrawable that carries the view's
 * current rounded and pressed-tint flags. After the normal measure pass, it replaces one dimension
 * with the other multiplied by a ratio. setRounded and setCheckState store their flag for
 * drawables set later and also push it into the wrapper on screen now. setImageBitmap goes through
 * setImageDrawable, so bitmaps are wrapped as well. heightRatio wins when both ratios are
 * positive.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can keep a fixed aspect ratio, draw its image as a circle and tint it while
 * pressed. Every drawable set on it is wrapped in a CircularStateDrawable.
 */
public class EnhancedImageView extends ImageView {

	/**
	 * height = width * heightRatio when positive.
	 */
	private double heightRatio;
	/**
	 * width = height * widthRatio when positive.
	 */
	private double widthRatio;
	private boolean rounded;
	/**
	 * The pressed tint is on until turned off. Kept inverted so it is already right for a drawable
	 * the ImageView constructor sets, before field initializers run.
	 */
	private boolean checkStateOff;

	public EnhancedImageView(Context context) {
		super(context);
	}

	public EnhancedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnhancedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public double getHeightRatio() {
		return heightRatio;
	}

	public void setHeightRatio(double ratio) {
		// The equality check skips a relayout when the ratio is unchanged; zero or a negative
		// value turns the ratio off in onMeasure.
		if (heightRatio != ratio) {
			heightRatio = ratio;
			requestLayout();
		}
	}

	public void setWidthRatio(double ratio) {
		if (widthRatio != ratio) {
			widthRatio = ratio;
			requestLayout();
		}
	}

	public void setRounded(boolean rounded) {
		this.rounded = rounded;
		// Only a drawable that is already wrapped is updated; with no image set, the flag waits
		// for the next setImageDrawable.
		Drawable drawable = getDrawable();
		if (drawable instanceof CircularStateDrawable) {
			((CircularStateDrawable) drawable).setCircular(rounded);
		}
	}

	public void setCheckState(boolean checkState) {
		this.checkStateOff = !checkState;
		Drawable drawable = getDrawable();
		if (drawable instanceof CircularStateDrawable) {
			((CircularStateDrawable) drawable).setStateful(checkState);
		}
	}

	/**
	 * The bitmap gets a drawable of its own: ImageView clears the bitmap of its shared drawable
	 * once another drawable, here the wrapper, is set.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Null passes through unwrapped, and a drawable that is already a CircularStateDrawable is
		// not wrapped twice.
		if (drawable != null && !(drawable instanceof CircularStateDrawable)) {
			drawable = new CircularStateDrawable(drawable, !checkStateOff, rounded);
		}
		super.setImageDrawable(drawable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (heightRatio > 0) {
			int width = getMeasuredWidth();
			// Example: a measured width of 300 with heightRatio 0.75 gives a height of 225; the
			// cast truncates, so 0.333 on a width of 100 gives 33.
			setMeasuredDimension(width, (int) (width * heightRatio));
		} else if (widthRatio > 0) {
			int height = getMeasuredHeight();
			setMeasuredDimension((int) (height * widthRatio), height);
		}
	}
}
