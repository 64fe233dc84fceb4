/*
 * Starts image picking in ReportEditActivity when the view this listener is attached to is tapped.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

class ReportEditClickListener implements View.OnClickListener {
    final ReportEditActivity activity;

    ReportEditClickListener(ReportEditActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View pictureView) {
        activity.pickImage();
    }
}
