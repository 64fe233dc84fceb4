/*
 * A single-layer drawable that can tint itself while pressed and, when it wraps a bitmap, can draw
 * that bitmap clipped to an oval. Circular mode skips the layer's own drawing: the bitmap
 * drawable's paint gets a BitmapShader, and draw fills the current bounds with an oval using that
 * paint. The pressed tint goes onto that shared paint in circular mode, and onto the layer's color
 * filter otherwise. Callers can switch both the pressed behaviour and the oval clipping at
 * runtime.
 */
package jp.obtarel.common.widget;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import jp.obtarel.common.AppContext;
import jp.selvevel.iemo.R;

public class CircularStateDrawable extends LayerDrawable {

	private final Drawable drawable;
	private final boolean hasBitmap;

	private RectF bounds;
	private Paint paint;
	private BitmapShader shader;

	private boolean stateful;
	private boolean circular;

	public CircularStateDrawable(final Drawable drawable, final boolean stateful, final boolean circular) {
		super(new Drawable[] { drawable });
		this.drawable = drawable;
		this.stateful = stateful;
		this.hasBitmap = drawable instanceof BitmapDrawable;
		// The oval path needs a Bitmap for its shader, so a non-bitmap drawable always stays
		// rectangular, even when circular is requested.
		this.circular = circular && hasBitmap;
		if (this.circular) {
			bounds = new RectF();
			// This is the wrapped BitmapDrawable's own Paint, so the shader and any tint set on it
			// change how that drawable paints.
			paint = ((BitmapDrawable) drawable).getPaint();
			// CLAMP repeats the edge pixels if the oval extends past the bitmap, instead of tiling
			// the image.
			shader = new BitmapShader(((BitmapDrawable) drawable).getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setAntiAlias(true);
			paint.setShader(shader);
		} else {
			bounds = null;
			paint = null;
			shader = null;
		}
	}

	@Override
	public boolean isStateful() {
		return stateful;
	}

	@Override
	protected boolean onStateChange(final int[] stateSet) {
		boolean handled = true;
		if (stateful) {
			boolean pressed = false;
			for (final int value : stateSet) {
                if (value == android.R.attr.state_pressed) {
                    pressed = true;
                    break;
                }
			}
			// Called before any color filter change, so the state this drawable edits is its own
			// and not shared with other drawables built from the same constant state.
			mutate();
			// Only a change between pressed and not pressed updates the tint; any other state
			// change goes to LayerDrawable as usual.
			if (this.pressed != pressed) {
				this.pressed = pressed;
				if (this.pressed) {
					// In oval mode super.draw is never used, so the tint has to sit on the paint
					// that drawOval uses, and the bitmap drawable is invalidated so it redraws.
					if (circular) {
						paint.setColorFilter(new PorterDuffColorFilter(
								AppContext.getResources().getColor(R.color.pressed_foreground), PorterDuff.Mode.SRC_ATOP));
						drawable.invalidateSelf();
					} else
						setColorFilter(AppContext.getResources().getColor(R.color.pressed_foreground), PorterDuff.Mode.SRC_ATOP);
				} else {
					if (circular) {
						paint.setColorFilter(null);
						drawable.invalidateSelf();
					} else setColorFilter(null);
				}
			} else handled = super.onStateChange(stateSet);
		} else handled = super.onStateChange(stateSet);
		return handled;
	}

	private boolean pressed;

	@Override
	protected void onBoundsChange(final Rect bounds) {
		super.onBoundsChange(bounds);
		// Keeps the oval rectangle equal to the drawable's bounds, because draw reads this field
		// rather than calling getBounds.
		if (circular) this.bounds.set(bounds);
	}

	@Override
	public void draw(final Canvas canvas) {
		if (circular) {
			canvas.drawOval(bounds, paint);
		} else {
			super.draw(canvas);
		}
	}

	public void setCircular(final boolean circular) {
		// Does nothing for a non-bitmap drawable, or when the mode is unchanged.
		if (hasBitmap && this.circular != circular) {
			this.circular = hasBitmap && circular;
			// Turning circular off keeps the shader set on the paint, so turning it back on again
			// reuses the existing state.
			if (this.circular && paint == null) {
				// Built non-circular: create the oval drawing state now.
				bounds = new RectF(getBounds());
				paint = ((BitmapDrawable) drawable).getPaint();
				shader = new BitmapShader(((BitmapDrawable) drawable).getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				paint.setAntiAlias(true);
				paint.setShader(shader);
			}
			invalidateSelf();
		}
	}

	public void setStateful(final boolean stateful) {
		if (this.stateful != stateful) {
			this.stateful = stateful;

			// Clear any pressed state.
			if (!this.stateful) {
				// Resetting the flag lets the next stateful press compare against unpressed and
				// apply the tint again.
				pressed = false;
				if (circular) {
					paint.setColorFilter(null);
					drawable.invalidateSelf();
				} else setColorFilter(null);
			}

			invalidateSelf();
		}
	}

}
