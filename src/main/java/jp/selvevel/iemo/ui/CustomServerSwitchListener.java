/*
 * Disables the production switch on the debug screen while the custom-server switch is on, and
 * enables it again when the custom-server switch is turned off.
 */
package jp.selvevel.iemo.ui;

import android.widget.CompoundButton;

class CustomServerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final DebugSettingActivity owner;

    CustomServerSwitchListener(final DebugSettingActivity activity) {
        owner = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        owner.productionSwitch.setEnabled(!isChecked);
    }
}
