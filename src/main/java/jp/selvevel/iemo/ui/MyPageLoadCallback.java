/*
 * Fills the account settings screen once the user data fetch ends. On success it copies the cached
 * user's name, page url, mail, names and birthday into the activity's views, sets the activity as
 * click listener on those rows, and loads the prefecture spinner. When the user has a
 * municipality, it finds and preselects it. The finish item is enabled last. A failed fetch
 * changes nothing.
 */
package jp.selvevel.iemo.ui;

import java.util.ArrayList;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.data.cache.PrefectureListLoader;
import jp.selvevel.iemo.model.Municipality;
import jp.selvevel.iemo.model.MunicipalityGroup;
import jp.selvevel.iemo.model.User;

class MyPageLoadCallback implements FetchCallback {

    final AccountSettingDataListener owner;

    MyPageLoadCallback(AccountSettingDataListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFetchComplete(boolean success) {
        if (success) {
            User user = MyUserData.getInstance().getData();

            owner.activity.iemoIdView.setText(user.name);
            owner.activity.myPageUrlView.setText(owner.activity.getString(R.string.mypage_url_format, user.name));
            owner.activity.mailAddressView.setText(user.email);
            owner.activity.mailAddressItem.setOnClickListener(owner.activity);
            owner.activity.firstNameView.setText(user.firstName);
            owner.activity.firstNameItem.setOnClickListener(owner.activity);
            owner.activity.lastNameView.setText(user.lastName);
            owner.activity.lastNameItem.setOnClickListener(owner.activity);
            // A birthMonth of 0 is taken as no birthday stored; the activity's birth fields and
            // text are then left unchanged.
            if (user.birthMonth != 0) {
                owner.activity.birthYear = user.birthYear;
                owner.activity.birthMonth = user.birthMonth;
                owner.activity.birthDay = user.birthDay;
                owner.activity.birthdayView.setText(owner.activity.getString(R.string.birthday_format,
                        owner.activity.birthYear, owner.activity.birthMonth, owner.activity.birthDay));
            }
            owner.activity.birthdayItem.setOnClickListener(owner.activity);

            // A metroId of 0 is taken as no municipality set.
            owner.activity.metroId = user.metroId;
            if (owner.activity.metroId != 0) {
                // The loader's items are copied into a new list before being added to the adapter.
                owner.activity.prefectureAdapter.addAll(new ArrayList(PrefectureListLoader.getInstance().getItems()));

                // Find the group and position of the user's municipality
                boolean found = false;
                int groupIndex = -1;
                int municIndex = -1;
                // Nested search for the group and index holding metroId, stopping at the first
                // match. If it is the third entry of the second group, groupIndex is 1 and
                // municIndex is 2.
                for (int i = 0; i < owner.activity.prefectureAdapter.getCount(); i++) {
                    ArrayList<Municipality> municipalities = owner.activity.prefectureAdapter.getItem(i).municipalities;
                    for (int j = 0; j < municipalities.size(); j++) {
                        Municipality municipality = municipalities.get(j);
                        if (municipality.municipalityId == owner.activity.metroId) {
                            found = true;
                            groupIndex = i;
                            municIndex = j;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }

                // When no group holds the id, the municipality spinner stays empty and neither
                // spinner is given a selection.
                if (found) {
                    owner.activity.municipalityAdapter.addAll(owner.activity.prefectureAdapter.getItem(groupIndex).municipalities);
                    owner.activity.prefectureSpinner.setSelection(groupIndex);
                    owner.activity.municipalitySpinner.setSelection(municIndex);
                }
            } else {
                // Without a municipality, the list from prependUnselectedGroup is shown instead,
                // and no selection is set here.
                ArrayList<MunicipalityGroup> prependedList = MunicipalityGroup.prependUnselectedGroup(
                        new ArrayList<MunicipalityGroup>(PrefectureListLoader.getInstance().getItems()));
                owner.activity.prefectureAdapter.addAll(prependedList);
            }

            owner.activity.finishItem.setEnabled(true);
        }
    }
}
