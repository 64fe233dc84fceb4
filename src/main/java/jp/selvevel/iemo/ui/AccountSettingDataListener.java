/*
 * Chains two loads: when one fetch finishes, whether or not it succeeded, it starts the user-data
 * fetch and hands it a callback that can reach the settings activity.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.data.cache.MyUserData;

class AccountSettingDataListener implements FetchCallback {
  /**
   * Package-private so that the MyPageLoadCallback created below can reach the activity through
   * this listener.
   */
  final AccountSettingActivity activity;

  AccountSettingDataListener(AccountSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFetchComplete(boolean success) {
    // The success flag is ignored, so the user-data fetch also starts after a failed first fetch.
    MyUserData.getInstance().fetchData(new MyPageLoadCallback(this));
  }
}
