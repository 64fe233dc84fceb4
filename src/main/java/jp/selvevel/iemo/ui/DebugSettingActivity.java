/*
 * Debug screen for choosing which server the app uses, with a production switch, a custom-server
 * switch, and base and API URLs. The URLs can be edited only while the custom-server switch is on.
 * Each edit goes through the text dialog of EditTextDialogActivity, and the result arrives in
 * onDialogResult keyed by the view id of the tapped item. Restart logs out, saves the settings
 * through ServerConfig, persists three caches and relaunches MainActivity in a fresh task.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import jp.obtarel.common.provider.BaseDataProvider;
import jp.obtarel.common.widget.EditTextDialogActivity;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ServerConfig;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.ArticleCalendarCache;
import jp.selvevel.iemo.data.cache.PhotoListCache;
import jp.selvevel.iemo.data.cache.CategoryPhotoLoader;

public class DebugSettingActivity extends EditTextDialogActivity implements View.OnClickListener {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.debug_setting);
        setContentView(R.layout.debug_setting);

        productionSwitch = (Switch) findViewById(R.id.use_production_switch);
        customServerSwitch = (Switch) findViewById(R.id.use_custom_server_switch);
        baseServerItem = findViewById(R.id.base_server_item);
        baseServerText = (TextView) findViewById(R.id.base_server);
        apiServerItem = findViewById(R.id.api_server_item);
        apiServerText = (TextView) findViewById(R.id.api_server);

        productionSwitch.setChecked(ServerConfig.isUseProduction());
        customServerSwitch.setChecked(ServerConfig.isUseCustomServer());
        productionSwitch.setEnabled(!customServerSwitch.isChecked());
        // The listener is attached after the initial setChecked calls, so those calls do not fire
        // it; the lock for the saved setting is applied above.
        customServerSwitch.setOnCheckedChangeListener(new CustomServerSwitchListener(this));

        baseServerItem.setOnClickListener(this);
        // The two text views hold the current URL edits, and restart reads them back as the values
        // to save.
        baseServerText.setText(ServerConfig.getBaseServerUrl());
        apiServerItem.setOnClickListener(this);
        apiServerText.setText(ServerConfig.getApiServerUrl());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.debug_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_restart:
                // The logout and the cache writes run before the relaunch below replaces this
                // task.
                AccountSession.logout();
                ServerConfig.saveSettings(productionSwitch.isChecked(), customServerSwitch.isChecked(), baseServerText.getText().toString(), apiServerText.getText().toString());
                BaseDataProvider.persistSafely(ArticleCalendarCache.getInstance());
                BaseDataProvider.persistSafely(PhotoListCache.getInstance());
                BaseDataProvider.persistSafely(CategoryPhotoLoader.getInstance());

                // NEW_TASK together with CLEAR_TASK removes every existing activity, including
                // this one, so the app starts again at MainActivity with the newly saved settings
                // in place.
                Intent intent = new Intent(IemoApp.getInstance(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDialogResult(final int dialogId, final boolean isPositive) {
        if (isPositive) {
            switch (dialogId) {
                case R.id.base_server_item:
                    baseServerText.setText(getInputText());
                    apiServerText.setText(getInputText() + "/api/v2");
                    break;
                case R.id.api_server_item:
                    apiServerText.setText(getInputText());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Taps on the URL items are ignored unless the custom-server switch is on. The view id
        // also serves as the dialog id, so onDialogResult knows which field to update.
        if (customServerSwitch.isChecked()) {
            final int id = v.getId();
            switch (id) {
                case R.id.base_server_item:
                    showDialog(id, getString(R.string.base_server_str), "http://", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                    break;
                case R.id.api_server_item:
                    showDialog(id, getString(R.string.api_server_str), "http://", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Package-visible so that CustomServerSwitchListener can enable or disable it.
     */
    Switch productionSwitch;

    private Switch customServerSwitch;
    private View baseServerItem;
    private TextView baseServerText;
    private View apiServerItem;
    private TextView apiServerText;
}
