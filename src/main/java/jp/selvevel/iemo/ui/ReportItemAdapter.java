/*
 * Supplies category labels to the report editor's spinner, using one layout for both the closed
 * spinner and its drop-down list. Rows are reused when Android passes in a recycled view, and each
 * row's text is set from the category at that position.
 */
package jp.selvevel.iemo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Category;

class ReportItemAdapter extends ArrayAdapter<Category> {
  private final ReportEditActivity activity;

  ReportItemAdapter(ReportEditActivity activity) {
    // Built on the application context with resource id 0, because both view methods inflate their
    // own layout and never use the adapter's default row.
    super(IemoApp.getInstance(), 0);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    // A null convertView means no row can be recycled, so a fresh spinner_item is inflated.
    if (convertView == null) {
      view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
    } else {
      view = convertView;
    }

    Category item = getItem(position);
    ((TextView) view).setText(item.label);

    return view;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View view;
    if (convertView == null) {
      view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
    } else {
      view = convertView;
    }

    Category item = getItem(position);
    ((TextView) view).setText(item.label);

    return view;
  }
}
