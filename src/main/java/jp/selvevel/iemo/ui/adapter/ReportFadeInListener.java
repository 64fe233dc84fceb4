/*
 * Tracks a row's fade-in animator with the adapter. It registers the animator when it starts, and
 * when it ends it removes the animator and asks the list to redraw. The position and holder are
 * fixed when the listener is made.
 */
package jp.selvevel.iemo.ui.adapter;

import android.animation.Animator;

class ReportFadeInListener implements Animator.AnimatorListener {

    final ReportAdapter adapter;
    final ReportViewHolder holder;
    final int position;

    ReportFadeInListener(ReportAdapter adapter, ReportViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Registering the animator lets the adapter know this row is animating.
        adapter.addAnimator(holder, animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        adapter.removeAnimator(position, holder, animation);
        // The redraw happens only when the fade-in ends, not the fade-out, so all rows rebind from
        // their data once the animation finishes.
        adapter.notifyDataSetChanged();
    }

    /**
     * On Android, a cancelled animator also gets onAnimationEnd, so the clean-up in that method
     * still runs.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }
}
