/*
 * Spinner listener for the prefecture on the account settings screen. It first sets metroId to the
 * chosen prefecture's first municipality, then replaces the municipality adapter's contents with
 * that prefecture's list. MunicipalitySelectListener overrides metroId when a municipality is
 * picked afterwards.
 */
package jp.selvevel.iemo.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import jp.selvevel.iemo.model.Municipality;

/**
 * Refills the municipality list for the chosen prefecture and preselects its first municipality as
 * metroId.
 */
class PrefectureSelectListener implements AdapterView.OnItemSelectedListener {
    final AccountSettingActivity activity;

    PrefectureSelectListener(AccountSettingActivity a) {
        activity = a;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Municipality> municipalities = activity.prefectureAdapter.getItem(position).municipalities;
        // An empty group leaves metroId at its previous value.
        if (municipalities.size() > 0) {
            // Example: a prefecture whose list starts with id 131 sets metroId to 131 before the
            // user touches the second spinner.
            activity.metroId = municipalities.get(0).municipalityId;
        }
        // Notification is paused so that clear and addAll cause one refresh, not one each.
        // notifyDataSetChanged turns it back on.
        activity.municipalityAdapter.setNotifyOnChange(false);
        activity.municipalityAdapter.clear();
        // getItem(position) is read again and gives the same list used above.
        activity.municipalityAdapter.addAll(activity.prefectureAdapter.getItem(position).municipalities);
        activity.municipalityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Ignore
    }
}
