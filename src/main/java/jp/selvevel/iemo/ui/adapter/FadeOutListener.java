/*
 * Tracks the fade-out half of the thank animation, which targets the thank button. It registers
 * the animator on start and, when it ends, unregisters it and puts the button back to full scale.
 * It does not refresh the list, because the paired fade-in listener does that.
 */
package jp.selvevel.iemo.ui.adapter;

import android.animation.Animator;

class FadeOutListener implements Animator.AnimatorListener {
    final NotificationAdapter adapter;
    final NotificationViewHolder holder;
    final int position;

    FadeOutListener(NotificationAdapter adapter, NotificationViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        adapter.addAnimator(holder, animation);
    }

    /**
     * The scale reset returns the button to normal size after the animation. This matters because
     * the row's views are reused for other notifications.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        adapter.removeAnimator(position, holder, animation);
        holder.thankButton.setScaleX(1.0f);
        holder.thankButton.setScaleY(1.0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
