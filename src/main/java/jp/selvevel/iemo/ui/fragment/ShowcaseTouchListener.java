/*
 * Set on the post-button tutorial overlay in onResume; it returns true for every event, marking
 * each touch on the overlay as consumed.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class ShowcaseTouchListener implements View.OnTouchListener {
    final ReportListFragment fragment;

    ShowcaseTouchListener(ReportListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
