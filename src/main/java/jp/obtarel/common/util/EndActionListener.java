/*
 * Lets the pre-Jelly Bean path of UiUtils.animateScaleAndRun run its Runnable once a
 * nineoldandroids animation ends, in place of the platform's withEndAction.
 */
package jp.obtarel.common.util;

import android.view.View;

/**
 * Only onAnimationEnd does anything. It posts the runnable to the view's message queue.
 */
final class EndActionListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
	final View view;
	final Runnable endAction;

	EndActionListener(View v, Runnable r) {
		view = v;
		endAction = r;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {}
	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		// Posting runs the action later on the view's UI thread, after this callback returns.
		view.post(endAction);
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}
	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {}
}
