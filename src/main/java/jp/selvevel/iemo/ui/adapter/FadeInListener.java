/*
 * Registers a fade-in animator with the adapter while it runs and, once it ends, unregisters it
 * and rebinds every row. The adapter creates one listener per thank animation, holding the
 * adapter, the row's holder and the row position captured when the animation was built.
 */
package jp.selvevel.iemo.ui.adapter;

import android.animation.Animator;

class FadeInListener implements Animator.AnimatorListener {
    final NotificationAdapter adapter;
    final NotificationViewHolder holder;
    final int position;

    FadeInListener(NotificationAdapter adapter, NotificationViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    /**
     * Reports the running animator so the adapter can treat this row as animating until the end
     * callback removes it.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        adapter.addAnimator(holder, animation);
    }

    /**
     * notifyDataSetChanged makes every visible row rebind after the fade, so the row reflects the
     * thank id now stored on its notification. Android's cancel() also calls onAnimationEnd, so a
     * cancelled fade still reaches this cleanup.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        adapter.removeAnimator(position, holder, animation);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
