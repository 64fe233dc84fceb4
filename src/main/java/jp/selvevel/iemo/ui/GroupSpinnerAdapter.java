/*
 * Spinner adapter that shows each MunicipalityGroup by its title in one TextView, both as the
 * selected entry and in the drop-down list.
 */
package jp.selvevel.iemo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.MunicipalityGroup;

class GroupSpinnerAdapter extends ArrayAdapter<MunicipalityGroup> {

    final AccountSettingActivity activity;

    GroupSpinnerAdapter(AccountSettingActivity activity) {
        // The resource id 0 is never used for inflation, because both view methods inflate
        // spinner_item themselves.
        super(IemoApp.getInstance(), 0);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled view is reused; the layout's root must be a TextView for the cast below.
            view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
        }
        TextView textView = (TextView) view;
        MunicipalityGroup data = getItem(position);
        textView.setText(data.title);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
        }
        TextView textView = (TextView) view;
        MunicipalityGroup data = getItem(position);
        textView.setText(data.title);
        return view;
    }
}
