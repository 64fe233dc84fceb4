/*
 * Tracks a row's fade-out animator on the like image. It registers the animator when it starts.
 * When it ends, it removes the animator and puts the like image's scale back to 1.
 */
package jp.selvevel.iemo.ui.adapter;

import android.animation.Animator;

class ReportFadeOutListener implements Animator.AnimatorListener {

    final ReportAdapter adapter;
    final ReportViewHolder holder;
    final int position;

    ReportFadeOutListener(ReportAdapter adapter, ReportViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Registers the animator under the same holder as the fade-in, so the row counts as
        // animating while either one runs.
        adapter.addAnimator(holder, animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        adapter.removeAnimator(position, holder, animation);
        // Setting the scale back to 1 on both axes leaves the like image at normal size for later
        // binds.
        holder.like.setScaleX(1.0f);
        holder.like.setScaleY(1.0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }
}
