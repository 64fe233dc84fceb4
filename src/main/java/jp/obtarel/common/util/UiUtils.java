/*
 * View and display helpers: toasts, screen and action bar sizes, status bar color, Picasso image
 * loading sized to an EnhancedImageView's height ratio, and animations. Each animation method
 * checks the API level through AppInfo. It uses the platform ViewPropertyAnimator when available
 * and otherwise the nineoldandroids equivalent with the same chain of calls. Toasts and sizes use
 * the application context from AppContext.
 */
package jp.obtarel.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.squareup.picasso.RequestCreator;

import jp.obtarel.common.AppContext;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.obtarel.common.widget.Interpolators;

public class UiUtils {

	public static void showToast(String msg) {
		showToast(msg, false);
	}

	public static void showToast(String msg, boolean long_) {
		showToast(msg, long_, Gravity.CENTER);
	}

	/**
	 * gravity is applied with zero x and y offsets; the shorter overloads default to a short,
	 * centered toast.
	 */
	public static void showToast(String msg, boolean long_, int gravity) {
		Toast toast = Toast.makeText(AppContext.getContext(), msg,
				long_ ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * Width in pixels of the default display from the deprecated Display.getWidth, read through
	 * the application context.
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth() {
		return ((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}

	/**
	 * The scaled value is truncated, not rounded: 10 dip at density 1.5 gives 15, and 3 dip at
	 * density 1.33 gives 3, from 3.99.
	 */
	public static int dipToPx(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, AppContext.getResources().getDisplayMetrics());
	}

	private static final int[] actionBarSizeAttr = new int[] { android.R.attr.actionBarSize };

	public static int getActionBarSize() {
		return getActionBarSize(AppContext.getContext());
	}

	/**
	 * Resolves the theme's actionBarSize attribute in pixels. It stays 0 for a null context or
	 * theme, or when the theme leaves the attribute unset. The TypedArray is recycled after
	 * reading.
	 */
	public static int getActionBarSize(Context context) {
		int actionBarSize = 0;
		if (context != null) {
			final Resources.Theme theme = context.getTheme();
			if (theme != null) {
				TypedArray actionBarSizeTypedArray = theme
						.obtainStyledAttributes(actionBarSizeAttr);
				if (actionBarSizeTypedArray != null) {
					actionBarSize = (int) actionBarSizeTypedArray.getDimension(
							0, 0);
					actionBarSizeTypedArray.recycle();
				}
			}
		}
		return actionBarSize;
	}

	/**
	 * Does nothing below API 21. The system-bar flag must be set and translucent status cleared
	 * for the window to draw the given color.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarColor(Window window, int color) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(color);
	}

	public static void loadScaledImage(RequestCreator req,
			double height_width_ratio, EnhancedImageView imageView) {
		// A NaN ratio falls back to 1.0, a square image. The previous ratio and width are read
		// before setHeightRatio replaces the ratio.
		double ratio = !Double.isNaN(height_width_ratio) ? height_width_ratio : 1.0;
		double prevAspectRatio = imageView.getHeightRatio();
		int prevWidth = imageView.getWidth();
		
		imageView.setHeightRatio(ratio);
		// Example: a view 400 px wide whose ratio changes from 1.0 to 0.75 loads at 400 by 300. A
		// view not yet laid out, or one keeping its ratio, takes the fit and centerCrop path,
		// which waits for the view's measured size.
		if (prevWidth > 0 && prevAspectRatio > 0.0 && prevAspectRatio != ratio) {
			// the view is already laid out and its ratio changed: load with an explicit size
			int height = (int) (prevWidth * ratio);
			req
				.resize(imageView.getWidth(), height)
				.into(imageView);
		} else {
			req
				.fit()
				.centerCrop()
				.into(imageView);
		}
	}

	/**
	 * translate Y coordinate of view.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void translateYCompat(View view, float y) {
		if (AppInfo.isHoneycombOrLater()) {
			view.setTranslationY(y);
		} else {
			com.nineoldandroids.view.ViewHelper.setTranslationY(view, y);
		}
	}

	/**
	 * translationXBy is relative to the current offset, so two completed calls of 50 move the view
	 * 100 px in total.
	 */
	public static void animateTranslationX(View view, float translationX, long duration) {
		animateTranslationX(view, translationX, duration, 0L);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void animateTranslationX(View view, float translationX, long duration, long startDelay) {
		if (AppInfo.isIceCreamSandwichOrLater()) {
			view.animate()
					.setDuration(duration).setStartDelay(startDelay)
					.translationXBy(translationX)
					.start();
		} else {
			com.nineoldandroids.view.ViewPropertyAnimator.animate(view)
					.setDuration(duration).setStartDelay(startDelay)
					.translationXBy(translationX)
					.start();
		}
	}

	/**
	 * Translation is relative but scale is absolute: scale 1.0 restores full size whatever earlier
	 * calls did.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void animateTransform(View view, float transformX, float transformY, float scale, long duration) {
		if (AppInfo.isIceCreamSandwichOrLater()) {
			view.animate()
					.setInterpolator(Interpolators.defaultInterpolator())
					.setDuration(duration)
					.translationXBy(transformX).translationYBy(transformY)
					.scaleX(scale).scaleY(scale)
					.start();
		} else {
			com.nineoldandroids.view.ViewPropertyAnimator.animate(view)
					.setInterpolator(Interpolators.defaultInterpolator())
					.setDuration(duration)
					.translationXBy(transformX).translationYBy(transformY)
					.scaleX(scale).scaleY(scale)
					.start();
		}
	}

	/**
	 * Runs r after the scale ends. API 16 and later use withEndAction; older levels use
	 * EndActionListener, which posts r to the view.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void animateScaleAndRun(final View view, float scale, long duration, long startDelay,
			Runnable r) {
		if (AppInfo.isJellyBeanOrLater()) {
			view.animate()
					.setDuration(duration).setStartDelay(startDelay)
					.scaleX(scale).scaleY(scale)
					.withEndAction(r)
					.start();
		} else {
			com.nineoldandroids.animation.Animator.AnimatorListener listener = new EndActionListener(view, r);
			com.nineoldandroids.view.ViewPropertyAnimator.animate(view)
					.setDuration(duration).setStartDelay(startDelay)
					.scaleX(scale).scaleY(scale)
					.setListener(listener)
					.start();
		}
	}

	/**
	 * alpha is an absolute target from 0 to 1, unlike the relative translation helpers.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void animateAlpha(View view, float alpha, long duration, long startDelay) {
		if (AppInfo.isIceCreamSandwichOrLater()) {
			view.animate()
					.setDuration(duration).setStartDelay(startDelay)
					.alpha(alpha)
					.start();
		} else {
			com.nineoldandroids.view.ViewPropertyAnimator.animate(view)
					.setDuration(duration).setStartDelay(startDelay)
					.alpha(alpha)
					.start();
		}
	}
}
