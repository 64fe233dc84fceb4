/*
 * Drives the account screens through the same taps a user makes: the drawer header, the login and
 * sign-up form, the reset and resend screens, and account settings with its password and delete
 * actions. Each test starts from a guest launch of MainActivity. Tests that need an account log in
 * first with logIn. Results are checked in three places. The app side is AccountSession, toasts,
 * dialogs and drawer entries. The server side is its store of users, mails and likes. Every read
 * of that store holds the store's lock, as do the test's own changes to it, since the server's
 * threads use the same objects. idle only runs what is already queued, so any step that needs a
 * server answer waits with waitFor instead.
 */
package jp.selvevel.iemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;

import java.util.List;
import java.util.function.Predicate;

import iemo.stub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.PhotoDetail;
import jp.selvevel.iemo.model.User;

/**
 * Log in, sign up, Facebook, the login gate, reset the password, resend the confirmation, log out,
 * account settings, change the password, delete the account; then the rules they rest on.
 */
public class AccountTest extends AppTest {
    /**
     * drawerItems lists child entries only, so this is every entry a guest sees, in order; logging
     * in adds one entry after the fourth and a logout entry at the end.
     */
    private static final List<String> GUEST_ENTRIES = List.of(
            "まとめ", "写真", "iemoレポート", "お知らせ", "通知設定", "デバッグ設定", "お問い合わせ", "利用規約");

    // ---- the jobs ---------------------------------------------------------------------------

    /** The drawer's login header, the form with an e-mail; the drawer then shows my profile and the account entries. */
    @Test
    public void logInWithEmail() {
        MainActivity main = launch().get();
        assertEquals(GUEST_ENTRIES, drawerItems(main));

        logIn(main, "taro@example.com", "taropass1");

        assertTrue(AccountSession.isLoggedIn());
        assertEquals("taro", AccountSession.getUserId());
        assertEquals(List.of("まとめ", "写真", "iemoレポート", "お知らせ",
                "アカウント", "通知設定", "デバッグ設定", "お問い合わせ", "利用規約", "ログアウト"), drawerItems(main));
        // The drawer header now shows the profile, so its texts include the user's name and
        // address.
        assertTrue(texts(openDrawer(main)).containsAll(List.of("山田太郎", "taro@example.com")));
    }

    /** The login form's toggle to sign up; the new account is logged in and sent a confirmation mail. */
    @Test
    public void signUp() {
        MainActivity main = launch().get();
        LoginActivity login = openLoginForm(main);
        // One form serves both login and sign-up; the title check confirms the toggle switched it.
        login.findViewById(R.id.toggle).performClick();
        idle();
        assertEquals(main.getString(R.string.sign_up), login.getTitle().toString());

        type(login, R.id.email, "newcomer@example.com");
        type(login, R.id.password, "newpass123");
        login.findViewById(R.id.sign_up).performClick();
        waitFor("the sign-up to finish", login::isFinishing);

        assertEquals(main.getString(R.string.toast_account_created), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountSession.isLoggedIn());
        assertEquals("newcomer@example.com", ((User) MyUserData.getInstance().getData()).email);
        // The server must have stored the new account with the typed password, not just accepted
        // the request.
        assertTrue(user(u -> "newcomer@example.com".equals(u.email) && "newpass123".equals(u.password)) != null);
        // mailTo searches the server's mail log by recipient and by the kind of mail.
        assertTrue(mailTo("newcomer@example.com", "confirmation"));
    }

    /** The Facebook button signs in, the app sends the session's token to auth_fb and is logged in. */
    @Test
    public void logInWithFacebook() {
        MainActivity main = launch().get();
        LoginActivity login = openLoginForm(main);

        login.findViewById(R.id.facebook_login).performClick();
        waitFor("the Facebook login to finish", login::isFinishing);

        // The test never supplies a token: it reads the one the Facebook session ended up with and
        // looks for it among the server's users.
        String token = Session.getActiveSession().getAccessToken();
        assertTrue(AccountSession.isLoggedIn());
        Store.User account = user(u -> token.equals(u.facebookToken));
        // The account the server created for that token must be the one the app now treats as its
        // user.
        assertEquals(account.name, AccountSession.getUserId());
        assertTrue(texts(openDrawer(main)).contains("Facebookユーザー"));
    }

    /** A guest's like on a report opens the login choice; after logging in the like is sent. */
    @Test
    public void loginGateResumesTheAction() {
        // The controller is kept so the test can move MainActivity through the pause, stop and
        // restart that another activity on top would cause.
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        clickDrawerItem(main, R.string.iemo_report);
        // A like button appears only once the report rows are bound.
        waitFor("the report list", () -> main.findViewById(R.id.like) != null);
        View like = main.findViewById(R.id.like);
        // The report's id is read from the row's tag so the like can be found in the server's
        // records afterwards.
        int reportId = reportOf(like).id;

        like.performClick();
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.like_require_login), shadowOf(choice).getTitle().toString());
        // Item 1 of the choice leads to the login form; item 0 leads to sign-up, as
        // loginGateSignUpChoiceAndGivingUp shows.
        shadowOf(choice).clickOnItem(1);
        idle();

        // Stopping here and restarting after the login mirrors what Android does while
        // LoginActivity covers the screen; the gated like is meant to go out on the way back.
        controller.pause().stop();
        LoginActivity login = follow(main, LoginActivity.class).get();
        type(login, R.id.login_id, "taro");
        type(login, R.id.login_password, "taropass1");
        login.findViewById(R.id.login).performClick();
        waitFor("the login to finish", login::isFinishing);
        controller.restart().resume();

        // Polls the server's likes for one with this account id and model type for the report that
        // was tapped.
        waitFor("the like to reach the server", () -> like(1, "Posting", reportId));
    }

    /** The login form's link to the reset screen; the server sends the reset mail. */
    @Test
    public void resetPassword() {
        MainActivity main = launch().get();
        LoginActivity login = openLoginForm(main);
        login.findViewById(R.id.reset_password).performClick();
        ResetPasswordActivity reset = follow(login, ResetPasswordActivity.class).get();

        type(reset, R.id.mail_address, "taro@example.com");
        reset.findViewById(R.id.reset_password).performClick();
        // The reset screen closes itself only after the server accepts the request.
        waitFor("the reset request", reset::isFinishing);

        assertEquals(main.getString(R.string.toast_issued), ShadowToast.getTextOfLatestToast());
        assertTrue(mailTo("taro@example.com", "password_reset"));
    }

    /** The login form's link to the resend screen; the server sends the confirmation again. */
    @Test
    public void resendConfirmationMail() {
        synchronized (server.store()) {
            // The seeded account starts out confirmed, and the server refuses to resend for a
            // confirmed address (see mailFormChecks), so it is marked unconfirmed first.
            user(u -> u.name.equals("taro")).confirmed = false;
        }
        MainActivity main = launch().get();
        LoginActivity login = openLoginForm(main);
        login.findViewById(R.id.resend_mail).performClick();
        ResendMailActivity resend = follow(login, ResendMailActivity.class).get();

        type(resend, R.id.mail_address, "taro@example.com");
        resend.findViewById(R.id.resend_mail).performClick();
        waitFor("the resend request", resend::isFinishing);

        assertEquals(main.getString(R.string.toast_mail_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(mailTo("taro@example.com", "confirmation"));
    }

    /** The drawer's logout, confirmed; the drawer is a guest's (the push device: NotificationTest). */
    @Test
    public void logOut() {
        MainActivity main = launch().get();
        logIn(main, "taro", "taropass1");

        clickDrawerItem(main, R.string.logout);
        // Tapping logout asks for confirmation in a dialog first.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_logout), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(AccountSession.isLoggedIn());
        assertEquals(main.getString(R.string.toast_logout), ShadowToast.getTextOfLatestToast());
        // The top screen is started through the application context, so the intent is read from
        // the application's shadow, not from the activity's.
        Intent top = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("jp.selvevel.action.LAUNCH_TOP", top.getAction());
        assertEquals(GUEST_ENTRIES, drawerItems(main));
        assertTrue(texts(openDrawer(main)).contains(main.getString(R.string.login_or_sign_up)));
    }

    /** The drawer's account entry; e-mail, last and first name, birthday and region are saved. */
    @Test
    public void editAccountSettings() {
        MainActivity main = launch().get();
        logIn(main, "taro", "taropass1");
        AccountSettingActivity settings = openAccountSettings(main);
        assertEquals("http://127.0.0.1:18765/users/taro", text(settings, R.id.my_page_url));
        assertEquals("taro@example.com", text(settings, R.id.mail_address));
        assertEquals("1985年4月12日", text(settings, R.id.birthday));

        editInDialog(settings, R.id.last_name_item, "山本");
        // Each edit waits for its label to change before the next begins, so only one save is ever
        // in flight.
        waitFor("the last name saved", () -> "山本".equals(text(settings, R.id.last_name)));
        editInDialog(settings, R.id.first_name_item, "一郎");
        waitFor("the first name saved", () -> "一郎".equals(text(settings, R.id.first_name)));
        editInDialog(settings, R.id.mail_address_item, "taro2@example.com");
        // A new address is not applied at once: the app shows a notice in a dialog, and the server
        // keeps the address as pending until confirmed.
        waitFor("the mail change notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && settings.getString(R.string.toast_mail_changed).equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(mailTo("taro2@example.com", "confirmation"));

        settings.findViewById(R.id.birthday_item).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are counted from 0, so 5 is the sixth month, both in the label and in
        // the server's stored value.
        picker.updateDate(1990, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor("the birthday saved", () -> "1990年6月20日".equals(text(settings, R.id.birthday)));

        Spinner prefectures = (Spinner) settings.findViewById(R.id.prefecture_spinner);
        Spinner municipalities = (Spinner) settings.findViewById(R.id.municipality_spinner);
        assertEquals("東京都", spinnerText(prefectures));
        assertEquals("渋谷区", spinnerText(municipalities));
        // Choosing another prefecture reloads the municipality list, so idle runs that before a
        // municipality is picked.
        prefectures.setSelection(1);
        idle();
        municipalities.setSelection(1);
        idle();
        assertEquals("川崎市", spinnerText(municipalities));
        // The region is sent only from the finish menu item, and the screen closes once it has
        // been saved.
        shadowOf(settings).clickMenuItem(R.id.action_finish);
        waitFor("the region saved", settings::isFinishing);

        synchronized (server.store()) {
            Store.User taro = user(u -> u.name.equals("taro"));
            assertEquals("山本", taro.lastName);
            assertEquals("一郎", taro.firstName);
            assertEquals("taro2@example.com", taro.pendingEmail);
            assertEquals("1990-06-20", taro.birthday);
            // The stored region id must follow the spinner choices; the expected value comes from
            // the server's own records.
            assertEquals(1402, taro.metroId);
        }
    }

    /** Account settings' change-password screen; the new password is saved. */
    @Test
    public void changePassword() {
        MainActivity main = launch().get();
        logIn(main, "taro", "taropass1");
        AccountSettingActivity settings = openAccountSettings(main);
        settings.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class).get();

        type(change, R.id.current_password, "taropass1");
        type(change, R.id.new_password, "newtaro123");
        type(change, R.id.confirm_password, "newtaro123");
        shadowOf(change).clickMenuItem(R.id.action_finish);
        waitFor("the password change", change::isFinishing);

        assertEquals(main.getString(R.string.toast_password_changed), ShadowToast.getTextOfLatestToast());
        // The server's stored password must have changed, not merely the toast shown.
        assertEquals("newtaro123", user(u -> u.name.equals("taro")).password);
    }

    /** Account settings' delete, confirmed; the account is gone and the app logged out. */
    @Test
    public void deleteAccount() {
        MainActivity main = launch().get();
        logIn(main, "taro", "taropass1");
        AccountSettingActivity settings = openAccountSettings(main);

        settings.findViewById(R.id.delete_account).performClick();
        idle();
        // Confirms the dialog that the delete button opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the logout after deleting", () -> !AccountSession.isLoggedIn());

        assertEquals(main.getString(R.string.toast_deleted_account), ShadowToast.getTextOfLatestToast());
        // user() returns null once no stored account matches.
        assertNull(user(u -> u.name.equals("taro")));
        assertFalse(drawerItems(main).contains(main.getString(R.string.logout)));
    }

    // ---- the rules they rest on ---------------------------------------------------------------

    /** The login choice's first item opens the sign-up form; closing it without an account drops the like. */
    @Test
    public void loginGateSignUpChoiceAndGivingUp() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        clickDrawerItem(main, R.string.iemo_report);
        waitFor("the report list", () -> main.findViewById(R.id.like) != null);
        View like = main.findViewById(R.id.like);
        like.performClick();
        idle();
        // Item 0 of the login choice opens the form in sign-up mode.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        controller.pause().stop();
        LoginActivity signUp = follow(main, LoginActivity.class).get();
        assertEquals("jp.selvevel.action.SIGN_UP", signUp.getIntent().getAction());
        assertEquals(main.getString(R.string.sign_up), signUp.getTitle().toString());
        assertTrue(signUp.findViewById(R.id.sign_up).isShown());
        // Closing the form without an account brings MainActivity back with nothing pending.
        signUp.finish();
        controller.restart().resume();

        assertFalse(AccountSession.isLoggedIn());
        // The like was never sent, and its button can be pressed again.
        assertTrue(like.isEnabled());
    }

    /** The token and my data outlive the process: a new start is still logged in as taro. */
    @Test
    public void sessionKeptAcrossRestarts() {
        ActivityController<MainActivity> first = launch();
        logIn(first.get(), "taro", "taropass1");
        // The first activity is destroyed before restartProcess drops every in-memory session and
        // cache, so a login that survives has to come back from what the app stored.
        first.pause().stop().destroy();

        restartProcess();
        MainActivity main = launch().get();

        assertTrue(AccountSession.isLoggedIn());
        assertEquals("taro", AccountSession.getUserId());
        assertTrue(drawerItems(main).contains(main.getString(R.string.logout)));
        assertTrue(texts(openDrawer(main)).containsAll(List.of("山田太郎", "taro@example.com")));
    }

    /** The login form: id or e-mail required, password required and 8 to 20 long, a refusal; then an id logs in. */
    @Test
    public void loginFormChecks() {
        MainActivity main = launch().get();
        LoginActivity login = openLoginForm(main);

        // Every check here is made before any request, so idle is enough for the alert to appear.
        submitLogin(login, "", "taropass1");
        assertEquals(main.getString(R.string.toast_id_email_required), latestAlertMessage());
        submitLogin(login, "taro", "");
        assertEquals(main.getString(R.string.toast_password_required), latestAlertMessage());
        // The length rule is 8 to 20 characters: "short" has 5, and the next password has 21.
        submitLogin(login, "taro", "short");
        assertEquals(main.getString(R.string.toast_password_length), latestAlertMessage());
        submitLogin(login, "taro", "a-password-of-21-char");
        assertEquals(main.getString(R.string.toast_password_length), latestAlertMessage());

        submitLogin(login, "taro", "wrongpass1");
        // A refusal needs a round trip to the server; the login button is enabled again once the
        // answer has been handled.
        waitFor("the refusal", () -> login.findViewById(R.id.login).isEnabled());
        assertEquals(main.getString(R.string.toast_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountSession.isLoggedIn());

        // The same form stays usable after a refusal and now logs in by id instead of by address.
        submitLogin(login, "taro", "taropass1");
        waitFor("the login by id", login::isFinishing);
        assertEquals("taro", AccountSession.getUserId());
    }

    /** The sign-up form: e-mail required, password required and 8 to 20 long, a taken address refused. */
    @Test
    public void signUpFormChecks() {
        MainActivity main = launch().get();
        LoginActivity login = openLoginForm(main);
        login.findViewById(R.id.toggle).performClick();
        idle();

        submitSignUp(login, "", "newpass123");
        assertEquals(main.getString(R.string.toast_email_required), latestAlertMessage());
        submitSignUp(login, "newcomer@example.com", "");
        assertEquals(main.getString(R.string.toast_password_required), latestAlertMessage());
        // Seven characters, one short of the minimum.
        submitSignUp(login, "newcomer@example.com", "1234567");
        assertEquals(main.getString(R.string.toast_password_length), latestAlertMessage());

        // The address already belongs to a seeded account, so the server refuses it and the form
        // stays open.
        submitSignUp(login, "taro@example.com", "newpass123");
        waitFor("the refusal", () -> login.findViewById(R.id.sign_up).isEnabled());
        assertEquals(main.getString(R.string.toast_sign_up_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountSession.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    /** The reset and resend forms: an address required; an address the server refuses keeps the form open. */
    @Test
    public void mailFormChecks() {
        MainActivity main = launch().get();
        LoginActivity login = openLoginForm(main);

        login.findViewById(R.id.reset_password).performClick();
        ResetPasswordActivity reset = follow(login, ResetPasswordActivity.class).get();
        reset.findViewById(R.id.reset_password).performClick();
        idle();
        assertEquals(main.getString(R.string.toast_email_required), latestAlertMessage());
        type(reset, R.id.mail_address, "nobody@example.com");
        reset.findViewById(R.id.reset_password).performClick();
        // An address the server doesn't know is refused, and the reset button comes back enabled
        // once the refusal is handled.
        waitFor("the refusal", () -> reset.findViewById(R.id.reset_password).isEnabled());
        assertEquals(main.getString(R.string.toast_issue_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());

        // The login form is still alive under the reset screen, so the resend screen is also
        // started from it.
        login.findViewById(R.id.resend_mail).performClick();
        ResendMailActivity resend = follow(login, ResendMailActivity.class).get();
        resend.findViewById(R.id.resend_mail).performClick();
        idle();
        assertEquals(main.getString(R.string.toast_email_required), latestAlertMessage());
        type(resend, R.id.mail_address, "taro@example.com");
        resend.findViewById(R.id.resend_mail).performClick();
        waitFor("the refusal of a confirmed address", () -> resend.findViewById(R.id.resend_mail).isEnabled());
        assertEquals(main.getString(R.string.toast_mail_send_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(resend.isFinishing());
        // No mail was sent at any point in this test, from either form.
        assertTrue(mails().isEmpty());
    }

    /** The change-password form: both new fields required and equal; a wrong current password is refused. */
    @Test
    public void changePasswordChecks() {
        MainActivity main = launch().get();
        logIn(main, "taro", "taropass1");
        AccountSettingActivity settings = openAccountSettings(main);
        settings.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class).get();

        // With only the new password typed, the alert asks for it twice; a confirmation that
        // differs gets its own alert.
        type(change, R.id.new_password, "newtaro123");
        shadowOf(change).clickMenuItem(R.id.action_finish);
        idle();
        assertEquals(main.getString(R.string.toast_password_twice), latestAlertMessage());
        type(change, R.id.confirm_password, "newtaro124");
        shadowOf(change).clickMenuItem(R.id.action_finish);
        idle();
        assertEquals(main.getString(R.string.toast_password_differ), latestAlertMessage());

        // Both new fields now match, so only the server can refuse, and it does so on the wrong
        // current password.
        type(change, R.id.current_password, "wrongpass1");
        type(change, R.id.confirm_password, "newtaro123");
        shadowOf(change).clickMenuItem(R.id.action_finish);
        // The screen stays open on a refusal, so the wait watches for the toast instead.
        waitFor("the refusal", () -> main.getString(R.string.toast_password_change_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The server's stored password is unchanged.
        assertEquals("taropass1", user(u -> u.name.equals("taro")).password);
    }

    // ---- steps --------------------------------------------------------------------------------

    private static void idle() {
        // Runs only what is queued now; it never waits for a network answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginActivity openLoginForm(MainActivity main) {
        clickDrawerHeader(main);
        return follow(main, LoginActivity.class).get();
    }

    private static AccountSettingActivity openAccountSettings(MainActivity main) {
        clickDrawerItem(main, R.string.account);
        AccountSettingActivity settings = follow(main, AccountSettingActivity.class).get();
        // The form fills in from the server, and the user id appearing marks it as loaded.
        waitFor("the account form", () -> "taro".equals(text(settings, R.id.iemo_id)));
        return settings;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String spinnerText(Spinner spinner) {
        // The first text of the spinner's selected row; if that row shows no text, get(0) throws.
        return texts(spinner.getSelectedView()).get(0);
    }

    private static void submitLogin(LoginActivity login, String id, String password) {
        type(login, R.id.login_id, id);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login).performClick();
        // Only idle, so callers see validation alerts at once and must wait for any server answer
        // themselves.
        idle();
    }

    private static void submitSignUp(LoginActivity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.sign_up).performClick();
        idle();
    }

    /** Taps a row of the settings form, types into the text dialog it opens and confirms. */
    private static void editInDialog(Activity activity, int itemId, String value) {
        activity.findViewById(itemId).performClick();
        idle();
        // The dialog the tapped row just opened is the latest one shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String latestAlertMessage() {
        // String.valueOf turns a dialog with no message into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static PhotoDetail reportOf(View rowChild) {
        // Walks up from the tapped view through its parents until one carries the row's
        // PhotoDetail tag.
        for (View v = rowChild; v != null; v = (View) v.getParent()) {
            if (v.getTag(R.id.tag_key_data) instanceof PhotoDetail) {
                return (PhotoDetail) v.getTag(R.id.tag_key_data);
            }
        }
        throw new AssertionError("no report row around the view");
    }

    // ---- the server's records -----------------------------------------------------------------

    private Store.User user(Predicate<Store.User> which) {
        synchronized (server.store()) {
            // The first stored user that matches, or null when there is none.
            return server.store().users.values().stream().filter(which).findFirst().orElse(null);
        }
    }

    private List<com.google.gson.JsonObject> mails() {
        synchronized (server.store()) {
            // A copy taken under the lock, so mailTo can stream it after the lock is released.
            return List.copyOf(server.store().mails);
        }
    }

    private boolean mailTo(String to, String kind) {
        // Each mail is a JSON object whose "to" and "kind" fields are compared as strings.
        return mails().stream().anyMatch(m -> m.get("to").getAsString().equals(to)
                && m.get("kind").getAsString().equals(kind));
    }

    private boolean like(int accountId, String type, int modelId) {
        synchronized (server.store()) {
            // A like counts only if account id, model type and model id all match.
            return server.store().likes.values().stream().anyMatch(l -> l.accountId == accountId
                    && l.modelType.equals(type) && l.modelId == modelId);
        }
    }
}
