/*
 * Account settings screen where each profile field is edited through a dialog and sent to the
 * server as a one-key JSON update. A click disables the tapped item and opens a text dialog, the
 * date picker or a delete confirmation. The matching callback (onDialogResult, onDateChosen or
 * onToggled) then either posts the change through ApiRequests with a per-field callback object or,
 * on cancel, re-enables the item. The prefecture list is fetched at creation, and the selected
 * region is saved from the action bar's finish item.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.widget.BaseDialogFragment;
import jp.obtarel.common.widget.BooleanListener;
import jp.obtarel.common.widget.DatePickerCallback;
import jp.obtarel.common.widget.DatePickerFragment;
import jp.obtarel.common.widget.EditTextDialogActivity;
import jp.obtarel.common.widget.MessageDialogFragment;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.data.cache.PrefectureListLoader;

import org.json.JSONObject;

public class AccountSettingActivity extends EditTextDialogActivity implements
		View.OnClickListener, DatePickerCallback, BooleanListener {

    TextView iemoIdView;
    TextView myPageUrlView;
    View mailAddressItem;
	TextView mailAddressView;
	View firstNameItem;
	TextView firstNameView;
	View lastNameItem;
	TextView lastNameView;
	View birthdayItem;
	TextView birthdayView;
	Spinner prefectureSpinner;
	GroupSpinnerAdapter prefectureAdapter;
	Spinner municipalitySpinner;
	RegionSpinnerAdapter municipalityAdapter;
	View deleteAccountButton;
	MenuItem finishItem;

	/**
	 * Initial date shown by the date picker; nothing in this class changes these values.
	 */
	int birthYear = 1980;
	int birthMonth = 12;
	int birthDay = 18;
	/**
	 * Selected region id; 0 means nothing is selected, in which case the finish item just closes
	 * the screen.
	 */
	int metroId;

    /**
     * Open dialogs are kept so onDestroy can dismiss them; each is cleared once its result
     * arrives.
     */
    private MessageDialogFragment deleteConfirmDialog;
    private DatePickerFragment datePickerDialog;

    private View changePasswordButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.account);

		setContentView(R.layout.account_setting);

        iemoIdView = (TextView) findViewById(R.id.iemo_id);
        myPageUrlView = (TextView) findViewById(R.id.my_page_url);
		mailAddressItem = findViewById(R.id.mail_address_item);
		mailAddressView = (TextView) findViewById(R.id.mail_address);

        changePasswordButton = findViewById(R.id.change_password);
        changePasswordButton.setOnClickListener(this);

		firstNameItem = findViewById(R.id.first_name_item);
		firstNameView = (TextView) findViewById(R.id.first_name);
		lastNameItem = findViewById(R.id.last_name_item);
		lastNameView = (TextView) findViewById(R.id.last_name);
		birthdayItem = findViewById(R.id.birthday_item);
		birthdayView = (TextView) findViewById(R.id.birthday);

        prefectureSpinner = (Spinner) findViewById(R.id.prefecture_spinner);
        municipalitySpinner = (Spinner) findViewById(R.id.municipality_spinner);
		prefectureAdapter = new GroupSpinnerAdapter(this);
		prefectureSpinner.setAdapter(prefectureAdapter);
		municipalityAdapter = new RegionSpinnerAdapter(this);
		municipalitySpinner.setAdapter(municipalityAdapter);
		prefectureSpinner.setOnItemSelectedListener(new PrefectureSelectListener(this));
		municipalitySpinner.setOnItemSelectedListener(new MunicipalitySelectListener(this));

		deleteAccountButton = findViewById(R.id.delete_account);
		deleteAccountButton.setOnClickListener(this);

		PrefectureListLoader.getInstance().fetchData(new AccountSettingDataListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        BaseDialogFragment.dismissSafely(deleteConfirmDialog);
        BaseDialogFragment.dismissSafely(datePickerDialog);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.finish, menu);
		finishItem = menu.findItem(R.id.action_finish);
		// The finish item starts disabled and is disabled again while a region update is in
		// flight.
		finishItem.setEnabled(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.action_finish:
			if (metroId == 0) {
				// No selection, so simply finish.
				finish();
			} else {
				// Disabled before the request so a second tap cannot send a duplicate update.
				finishItem.setEnabled(false);
				JSONObject params = new JSONObject();
				JsonHelper.putValue(params, "metro_id", metroId);
				ApiRequests.updateAccount(params, new AccountMetroIdCallback(this));
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
	    case R.id.mail_address_item:
	    	// Disabling the item blocks a second dialog for the same field. The view id is passed
	    	// along so onDialogResult receives the same id and can tell which field the input
	    	// belongs to.
	    	mailAddressItem.setEnabled(false);
	    	showDialog(viewId, getString(R.string.mail_address), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	    	break;
        case R.id.change_password:
            startActivity(new Intent(IemoApp.getInstance(), ChangePasswordActivity.class));
            break;
	    case R.id.last_name_item:
	    	lastNameItem.setEnabled(false);
	    	showDialog(viewId, getString(R.string.last_name), "");
	    	break;
	    case R.id.first_name_item:
	    	firstNameItem.setEnabled(false);
	    	showDialog(viewId, getString(R.string.first_name), "");
	    	break;
	    case R.id.birthday_item:
	    	birthdayItem.setEnabled(false);
	    	showDatePicker();
	    	break;
	    case R.id.delete_account:
	    	deleteAccountButton.setEnabled(false);
			deleteConfirmDialog = MessageDialogFragment.showConfirm(this,
					getString(R.string.delete_account),
					getString(R.string.confirm_delete_account),
					getString(R.string.delete),
					this);
	    	break;
	    default:
	        break;
		}
	}

	@Override
	protected void onDialogResult(int viewId, boolean confirmed) {
		// params is built only when confirmed, and every branch that uses it runs only then. On
		// confirm the item stays disabled in this method; on cancel it is re-enabled so it can be
		// tapped again.
		JSONObject params = confirmed ? new JSONObject() : null;
	    switch (viewId) {
		case R.id.mail_address_item:
			if (confirmed) {
				JsonHelper.putValue(params, "email", getInputText());
				ApiRequests.updateAccount(params, new AccountMailCallback(this));
			} else {
				mailAddressItem.setEnabled(true);
			}
			break;
		case R.id.last_name_item:
			if (confirmed) {
				JsonHelper.putValue(params, "last_name", getInputText());
				ApiRequests.updateAccount(params, new AccountLastNameCallback(this));
			} else {
				lastNameItem.setEnabled(true);
			}
			break;
		case R.id.first_name_item:
			if (confirmed) {
				JsonHelper.putValue(params, "first_name", getInputText());
				ApiRequests.updateAccount(params, new AccountFirstNameCallback(this));
			} else {
				firstNameItem.setEnabled(true);
			}
			break;
		default:
			break;
	    }
	}

	@Override
	public void onDateChosen(int year, int month, int day) {
		JSONObject params = new JSONObject();
		// Formats as year-month-day with a two-digit month and day, e.g. 1990, 3, 7 gives
		// "1990-03-07"; the raw values also go to the callback.
		JsonHelper.putValue(params, "birthday", String.format("%d-%02d-%02d", year, month, day));
		ApiRequests.updateAccount(params, new AccountBirthdayCallback(this, year, month, day));
        // Cleared so onDestroy does not dismiss a picker that has already closed.
        datePickerDialog = null;
	}

	@Override
	public void onCancelled() {
		// Cancelling the date picker only re-enables the birthday item; no request is sent.
		birthdayItem.setEnabled(true);
	}

	private void showDatePicker() {
        // Any earlier picker is dismissed first so only one is open at a time.
        BaseDialogFragment.dismissSafely(datePickerDialog);
        datePickerDialog = DatePickerFragment.show(this, birthYear, birthMonth, birthDay, this);
	}

	@Override
	public void onToggled(boolean confirmed) {
		if (confirmed) {
			ApiRequests.deleteAccount(new AccountDeleteCallback(this));
		} else {
			deleteAccountButton.setEnabled(true);
		}
        deleteConfirmDialog = null;
	}
}
