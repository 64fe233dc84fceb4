/*
 * Spinner listener on the account settings screen. It copies the chosen municipality's id into the
 * activity's metroId. PrefectureSelectListener refills the same adapter and also writes metroId,
 * so the last of the two to fire decides the value.
 */
package jp.selvevel.iemo.ui;

import android.view.View;
import android.widget.AdapterView;

import jp.selvevel.iemo.model.Municipality;

class MunicipalitySelectListener implements AdapterView.OnItemSelectedListener {
  private final AccountSettingActivity activity;

  MunicipalitySelectListener(AccountSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Municipality item = activity.municipalityAdapter.getItem(position);
    // Only the municipality id is stored, as metroId; the listener keeps no reference to the
    // Municipality itself.
    activity.metroId = item.municipalityId;
  }

  /**
   * An empty selection keeps the last metroId.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
}
