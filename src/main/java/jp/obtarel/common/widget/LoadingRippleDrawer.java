/*
 * Paints a looping ripple loading effect for its view, clipped to the bounds from setClipBounds.
 * While running, draw picks a background color and up to three growing circles from the position
 * within a 2000 ms cycle, then requests the next frame. After stop, a 1000 ms ending pass draws
 * the same frames through a zero-alpha layer that widens from the center. When idle, setProgress
 * alone draws one circle scaled by progress.
 */
package jp.obtarel.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

final class LoadingRippleDrawer {
	private static final Interpolator interpolator = Interpolators.get();
	private final Paint paint = new Paint();
	private final RectF layerRect = new RectF();
	private int colorA;
	private int colorB;
	private int colorC;
	private int colorD;

	/**
	 * Multiple of cx used for the center circle's radius; when idle, only values above 0 and up to
	 * 1 are drawn.
	 */
	private float progress;
	private boolean running;
	private long startTime;
	/**
	 * A nonzero value means the ending pass is still pending; draw sets it back to 0 after 1000
	 * ms.
	 */
	private long stopTime;
	private View view;
	private Rect clipRect = new Rect();

	public LoadingRippleDrawer(View view) {
		this.view = view;
		colorA = 0xB3000000;
		colorB = 0x80000000;
		colorC = 0x4D000000;
		colorD = 0x1A000000;
	}

	void setColors(int colorA, int colorB, int colorC, int colorD) {
		this.colorA = colorA;
		this.colorB = colorB;
		this.colorC = colorC;
		this.colorD = colorD;
	}

	void setProgress(float progress) {
		this.progress = progress;
		startTime = 0;
		ViewCompat.postInvalidateOnAnimation(view);
	}

	void start() {
		if (!running) {
			progress = 0;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			running = true;
			view.postInvalidate();
		}
	}

	void stop() {
		if (running) {
			progress = 0;
			stopTime = AnimationUtils.currentAnimationTimeMillis();
			running = false;
			view.postInvalidate();
		}
	}

	void draw(Canvas canvas) {
		boolean shouldRestoreLayer = false;
		int width = clipRect.width();
		int height = clipRect.height();
		int cx = width / 2 + clipRect.left;
		int cy = height / 2 + clipRect.top;
		int saveCount = canvas.save();
		canvas.clipRect(clipRect);
		if (running || (stopTime > 0)) {
			long now = AnimationUtils.currentAnimationTimeMillis();
			long duration = 2000;
			// Example: 4500 ms after start gives currentAnimTime 500, currentAnimCount 2 and
			// percent 25.
			long currentAnimTime = (now - startTime) % duration;

			long currentAnimCount = (now - startTime) / duration;
			// duration / 100f is 20 ms per percent, so percent runs from 0 to just under 100 over
			// each cycle.
			float percent = currentAnimTime / (duration / 100f);

			if (!running) {
				long animEndDuration = 1000;
				if ((now - stopTime) >= animEndDuration) {
					stopTime = 0;
					canvas.restoreToCount(saveCount);
					return;
				} else {
					// Fraction of the ending pass from 0 to 1; for example, 250 ms after stop
					// gives 0.25, and the layer spans the interpolated 0.25 of half the width on
					// each side of cx.
					float percentAnimEnd = ((now - stopTime) % animEndDuration) / (animEndDuration / 100f) / 100;
					int progressWidth = width / 2;
					float radiusEndAnim = interpolator.getInterpolation(percentAnimEnd) * progressWidth;
					layerRect.set(cx - radiusEndAnim, 0, cx + radiusEndAnim, height);
					canvas.saveLayerAlpha(layerRect, 0x00, 0);
					shouldRestoreLayer = true;
				}
			}

			// draw background
			if (currentAnimCount == 0) {
				// The first cycle keeps colorA behind the ripples; later cycles change the
				// background every quarter.
				canvas.drawColor(colorA);
			} else {
				if ((percent >= 0) && (percent < 25)) {
					canvas.drawColor(colorD);
				} else if ((percent >= 25) && (percent < 50)) {
					canvas.drawColor(colorA);
				} else if ((percent >= 50) && (percent < 75)) {
					canvas.drawColor(colorB);
				} else {
					canvas.drawColor(colorC);
				}
			}

			// draw circle
			if ((percent >= 0) && (percent <= 25)) {
				// Each ripple's factor grows from 0 to 1 over half a cycle, so consecutive ripples
				// overlap. This one starts at 0.5 when percent is 0, continuing the colorA ripple
				// that closes the previous cycle, whose factor goes from 0 to 0.5 as percent goes
				// from 75 to 100.
				drawRipple(canvas, cx, cy, colorA, (percent + 25) * 2 / 100);
			}

			if ((percent >= 0) && (percent <= 50)) {
				drawRipple(canvas, cx, cy, colorB, (percent * 2) / 100);
			}

			if ((percent >= 25) && (percent <= 75)) {
				drawRipple(canvas, cx, cy, colorC, ((percent - 25) * 2) / 100);
			}

			if ((percent >= 50) && (percent <= 100)) {
				drawRipple(canvas, cx, cy, colorD, ((percent - 50) * 2) / 100);
			}

			if ((percent >= 75) && (percent <= 100)) {
				drawRipple(canvas, cx, cy, colorA, ((percent - 75) * 2) / 100);
			}

			// Only during the ending pass: the layer is dropped so the progress circle is drawn on
			// the plainly clipped canvas.
			if ((progress > 0) && shouldRestoreLayer) {
				canvas.restoreToCount(saveCount);
				saveCount = canvas.save();
				canvas.clipRect(clipRect);
				drawCenterCircle(canvas, cx, cy);
			}

			// Requests frames for as long as the animation or its ending pass lasts.
			ViewCompat.postInvalidateOnAnimation(view);
		} else if ((progress > 0) && (progress <= 1.0f)) {
			drawCenterCircle(canvas, cx, cy);
		}

		canvas.restoreToCount(saveCount);
	}

	private void drawCenterCircle(Canvas canvas, int cx, int cy) {
		paint.setColor(colorA);
		// The radius is cx times progress; cx includes clipRect.left, so it equals half the width
		// only when the clip starts at 0.
		canvas.drawCircle(cx, cy, cx * progress, paint);
	}

	private void drawRipple(Canvas canvas, float cx, float cy, int color, float factor) {
		paint.setColor(color);
		canvas.save();
		canvas.translate(cx, cy);
		float scale = interpolator.getInterpolation(factor);
		canvas.scale(scale, scale);
		// Drawn at radius cx and scaled by the interpolated factor, so the ripple reaches radius
		// cx when the factor interpolates to 1.
		canvas.drawCircle(0, 0, cx, paint);
		canvas.restore();
	}

	void setClipBounds(int left, int top, int right, int bottom) {
		clipRect.left = left;
		clipRect.top = top;
		clipRect.right = right;
		clipRect.bottom = bottom;
	}
}
