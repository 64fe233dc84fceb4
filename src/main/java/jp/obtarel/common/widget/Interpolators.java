/*
 * Both getters return the same stateless instance. getInterpolation inverts the x polynomial by
 * bisection to find the parameter for the input, then evaluates the y polynomial at that
 * parameter.
 */
package jp.obtarel.common.widget;

import android.view.animation.Interpolator;

/**
 * The shared ease curve: a cubic Bezier from (0,0) to (1,1) with control points (0.4,0) and
 * (0.2,1), the curve the loading ripple grows along. It starts fast and settles slowly.
 */
public final class Interpolators {

	private static final Interpolator EASE = new BezierInterpolator(0.4f, 0f, 0.2f, 1f);

	private Interpolators() {
	}

	/**
	 * Curve for the loading ripple.
	 */
	public static Interpolator get() {
		return EASE;
	}

	/**
	 * Curve for view transform animations.
	 */
	public static Interpolator defaultInterpolator() {
		return EASE;
	}

	private static final class BezierInterpolator implements Interpolator {
		private final float x1;
		private final float y1;
		private final float x2;
		private final float y2;

		BezierInterpolator(final float x1, final float y1, final float x2, final float y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		@Override
		public float getInterpolation(final float input) {
			// Inputs outside 0 to 1 are clamped.
			if (input <= 0f) return 0f;
			if (input >= 1f) return 1f;
			// x(t) grows monotonically from 0 to 1, so bisection finds the t whose x is the input.
			float low = 0f;
			float high = 1f;
			float t = input;
			// At most 24 halvings, stopping early within 1e-5 of the input; t starts at the input.
			for (int i = 0; i < 24; i++) {
				float x = bezier(t, x1, x2);
				if (Math.abs(x - input) < 1e-5f) break;
				if (x < input) low = t;
				else high = t;
				t = (low + high) / 2f;
			}
			return bezier(t, y1, y2);
		}

		private static float bezier(final float t, final float p1, final float p2) {
			final float u = 1f - t;
			// Bernstein form with end points 0 and 1, so the first term vanishes and the last is t
			// cubed. Example: t 0.5 with p1 0.4 and p2 0.2 gives 0.15 + 0.075 + 0.125 = 0.35.
			return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
		}
	}
}
