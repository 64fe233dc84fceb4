/*
 * Drives the app in Robolectric through its screens as a user would and checks what a user's page
 * shows. Each test launches MainActivity, may log in, then reaches a UserPageActivity in one of
 * two ways: through the drawer header for the logged-in user's own page, or through
 * openAuthorPage, which goes from a report's author thumbnail to that author's page. The checks
 * read the views the user would see. listed renders every adapter row in the visible part of the
 * window, tabTexts reads the tab strip, and hasEditEntry builds the options menu itself.
 * Conditions that wait on loading are passed to waitFor with a label, and clicks whose work is
 * posted are followed by idle.
 */
package jp.selvevel.iemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import iemo.stub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.obtarel.common.widget.ImagePickerActivity;
import jp.obtarel.common.widget.TabItemView;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.PhotoDetail;
import jp.selvevel.iemo.model.User;

/**
 * A user's page, mine or another's, the profile introduction, editing my profile; then the rules
 * they rest on: whose page shows the edit entry, each tab's list.
 */
public class UserPageTest extends AppTest {

    /** taro's favorites (articles 1-3), scrapbooks, report descriptions and articles in the seed. */
    static final List<String> TARO_FAVORITES = List.of("北欧インテリアで作る明るいリビング", "賃貸でもできる壁の収納術",
            "100均アイテムで作るキッチン収納");
    /**
     * These are the names of taro's two scrapbooks. The private one must appear only when taro
     * views his own page, never when a guest views it.
     */
    static final String PUBLIC_BOOK = "リビングの参考", PRIVATE_BOOK = "ひみつのアイデア";
    static final List<String> TARO_REPORTS = List.of("ソファの位置を変えて広くなりました。", "朝のキッチン");
    static final List<String> TARO_ARTICLES = List.of("観葉植物で部屋に緑を", "ラグの選び方ガイド",
            "キッチンを明るくするタイル", "季節の模様替え");

    // ---- the jobs ---------------------------------------------------------------------------

    /** My page: the drawer's profile header opens my page: header, tab counts, my favorites. */
    @Test
    public void myPage() {
        MainActivity main = launch().get();
        logIn(main, "taro", "taropass1");
        clickDrawerHeader(main);
        UserPageActivity page = follow(main, UserPageActivity.class).get();

        // Favorites is the tab selected when the page opens, so its rows appear without any tab
        // being clicked.
        waitFor("my favorites", () -> listed(page).containsAll(TARO_FAVORITES));
        waitFor("my header", () -> "渋谷の1LDKで暮らしています。".equals(text(page, R.id.intro_text)));
        assertEquals("山田太郎", page.getSupportActionBar().getTitle().toString());
        // Each tab reads as the count, a newline, then the label. Three favorites matches the
        // three titles in TARO_FAVORITES, 2 reports matches TARO_REPORTS, and 4 articles matches
        // TARO_ARTICLES.
        assertEquals(List.of("3\nスクラップまとめ", "4\nスクラップ写真", "2\nレポート", "4\n作成まとめ"), tabTexts(page));
    }

    /** Another's page: a guest taps the author of a report and sees that user's page. */
    @Test
    public void anotherUsersPage() {
        MainActivity main = launch().get();
        // Nobody is logged in here, so the page of report 204's author is seen as a guest.
        UserPageActivity page = openAuthorPage(main, 204);

        waitFor("hanako's header", () -> "インテリアコーディネーターです。".equals(text(page, R.id.intro_text)));
        assertEquals("鈴木花子", page.getSupportActionBar().getTitle().toString());
        assertEquals(page.getString(R.string.pro_account), page.getSupportActionBar().getSubtitle().toString());
        // This user has no favorites and no scrapbooks, so the first two counts are 0.
        assertEquals(List.of("0\nスクラップまとめ", "0\nスクラップ写真", "2\nレポート", "21\n作成まとめ"), tabTexts(page));
    }

    /** The cover of a pro user's page opens the introduction with the pro fields and links. */
    @Test
    public void readProfileIntroduction() {
        MainActivity main = launch().get();
        UserPageActivity page = openAuthorPage(main, 204);
        waitFor("hanako's header", () -> "インテリアコーディネーターです。".equals(text(page, R.id.intro_text)));

        // Tapping the cover image of the page opens the introduction detail.
        page.findViewById(R.id.background).performClick();
        UserIntroDetailActivity intro = follow(page, UserIntroDetailActivity.class).get();

        assertTrue(texts(intro).containsAll(List.of("鈴木花子", "インテリアコーディネーターです。", "住まいのデザイン賞 2013",
                "小さな部屋を広く見せるのが得意です。", "コーディネート相談", "インテリアコーディネーター", "神奈川県・東京都",
                "http://hanako.example.com/")));
        intro.findViewById(R.id.tag).performClick();
        // The link row starts a plain ACTION_VIEW intent for the URL. The intent is read from the
        // application's shadow, which records activities started anywhere in the app.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://hanako.example.com/"), browser.getData());
        intro.findViewById(R.id.close).performClick();
        assertTrue(intro.isFinishing());
    }

    /** My page's edit menu; nickname and introduction by dialog, avatar and cover from the picker. */
    @Test
    public void editMyProfile() throws IOException {
        MainActivity main = launch().get();
        logIn(main, "taro", "taropass1");
        clickDrawerHeader(main);
        UserPageActivity page = follow(main, UserPageActivity.class).get();
        // This clicks the action_edit item of the page's options menu. That item is only offered
        // on the user's own page, as onlyMyPageShowsTheEditEntry checks.
        shadowOf(page).clickMenuItem(R.id.action_edit);
        ProfileEditActivity edit = follow(page, ProfileEditActivity.class).get();
        // The form is filled after the screen opens, so editing waits until the current nickname
        // shows.
        waitFor("my profile", () -> "山田太郎".equals(text(edit, R.id.nickname)));

        editInDialog(edit, R.id.nickname_item, "たろう");
        waitFor("the nickname saved", () -> "たろう".equals(text(edit, R.id.nickname)));
        editInDialog(edit, R.id.intro_item, "目黒に引っ越しました。");
        waitFor("the introduction saved", () -> "目黒に引っ越しました。".equals(text(edit, R.id.intro_text)));

        pickImage(edit, R.id.user_thumbnail, "avatar.png");
        // taro() reads the server's record, so this waits until the upload has replaced the avatar
        // path there.
        waitFor("the avatar uploaded", () -> taro().thumbnail.startsWith("/images/uploads/avatar/"));
        pickImage(edit, R.id.background, "cover.png");
        waitFor("the cover uploaded", () -> taro().cover.startsWith("/images/uploads/cover/"));

        Store.User taro = taro();
        assertEquals("たろう", taro.nickname);
        assertEquals("目黒に引っ越しました。", taro.introduction);
        // The cached user of MyUserData must follow the edits as well as the server record.
        User mine = (User) MyUserData.getInstance().getData();
        assertEquals("たろう", mine.nickname);
        // endsWith lets the cached URLs carry a prefix in front of the server's relative paths.
        waitFor("my data to follow", () -> mine.thumbnailUrl.endsWith(taro.thumbnail) && mine.coverUrl.endsWith(taro.cover));
        // The page that was already open shows the new nickname and introduction without being
        // opened again, and so does the drawer.
        assertEquals("たろう", page.getSupportActionBar().getTitle().toString());
        assertEquals("目黒に引っ越しました。", text(page, R.id.intro_text));
        assertTrue(texts(openDrawer(main)).contains("たろう"));
    }

    // ---- the rules they rest on ---------------------------------------------------------------

    /** Only my own page offers the edit entry: not another user's page, nor any page to a guest. */
    @Test
    public void onlyMyPageShowsTheEditEntry() {
        MainActivity main = launch().get();
        // Report 201 is taro's, so this is taro's own page viewed by a guest, which must offer no
        // edit.
        UserPageActivity asGuest = openAuthorPage(main, 201);
        assertFalse(hasEditEntry(asGuest));

        logIn(main, "taro", "taropass1");
        clickDrawerHeader(main);
        assertTrue(hasEditEntry(follow(main, UserPageActivity.class).get()));
        // Even once someone is logged in, another user's page stays without the edit entry.
        assertFalse(hasEditEntry(openAuthorPage(main, 204)));
    }

    /**
     * Each tab lists that user's items: favorites, scrapbooks, reports, articles. My scrapbooks
     * include the private one and the add tile; another's view of them shows only the public one.
     */
    @Test
    public void eachTabListsTheUsersItems() {
        MainActivity main = launch().get();
        UserPageActivity asGuest = openAuthorPage(main, 201);
        clickTab(asGuest, 1);
        waitFor("taro's public scrapbook", () -> listed(asGuest).contains(PUBLIC_BOOK));
        assertFalse(listed(asGuest).contains(PRIVATE_BOOK));
        // Guests see no add tile among the scrapbooks.
        assertFalse(listed(asGuest).contains(asGuest.getString(R.string.add_scrap_book)));

        logIn(main, "taro", "taropass1");
        clickDrawerHeader(main);
        UserPageActivity page = follow(main, UserPageActivity.class).get();
        waitFor("tab 0, my favorites", () -> listed(page).containsAll(TARO_FAVORITES));
        clickTab(page, 1);
        waitFor("tab 1, my scrapbooks", () -> listed(page).containsAll(List.of(PUBLIC_BOOK, PRIVATE_BOOK,
                page.getString(R.string.add_scrap_book))));
        // listed skips hidden views, so once a tab is switched the previous tab's rows no longer
        // count.
        assertFalse(listed(page).containsAll(TARO_FAVORITES));
        clickTab(page, 2);
        waitFor("tab 2, my reports", () -> listed(page).containsAll(TARO_REPORTS));
        clickTab(page, 3);
        waitFor("tab 3, my articles", () -> listed(page).containsAll(TARO_ARTICLES));
        assertFalse(listed(page).contains(TARO_FAVORITES.get(0)));
    }

    /** The page shown again from the back stack fills its header anew. */
    @Test
    public void pageBackFromTheBackStackShowsItsHeader() {
        MainActivity main = launch().get();
        UserPageActivity page = openAuthorPage(main, 204);
        waitFor("hanako's header", () -> "インテリアコーディネーターです。".equals(text(page, R.id.intro_text)));

        // The empty fragment is pushed over the page's content. idle runs the posted commit first;
        // otherwise popBackStackImmediate would find nothing to pop.
        page.commitFragment(new android.support.v4.app.Fragment(), true);
        idle();
        page.getSupportFragmentManager().popBackStackImmediate();
        waitFor("hanako's header again", () -> "インテリアコーディネーターです。".equals(text(page, R.id.intro_text)));
    }

    // ---- steps --------------------------------------------------------------------------------

    private static void idle() {
        // This runs every task queued on the paused main looper, including posted clicks, commits
        // and callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // This throws if the id is missing from the activity or if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every row of the lists shown now, as they read when scrolled through. */
    private static List<String> listed(Activity page) {
        // Each row is rendered through getView with a null convertView, so rows scrolled out of
        // sight are included too.
        List<String> out = new java.util.ArrayList<>();
        collectRows(page.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectRows(View view, List<String> out) {
        // Hidden or gone subtrees are skipped, so only the selected tab's list contributes rows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An ExpandableListView fails this test and falls to the ViewGroup branch, so only its
        // laid-out child views are walked, not its adapter.
        if (view instanceof AdapterView && !(view instanceof ExpandableListView)) {
            AdapterView<?> list = (AdapterView<?>) view;
            // A list with no adapter contributes nothing. The adapter is read again on each pass.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<View> tabs(Activity page) {
        // Only TabItemView children count, so the positions given to clickTab number the tabs
        // alone and skip any other child of the strip.
        ViewGroup strip = (ViewGroup) page.findViewById(R.id.tabs);
        List<View> tabs = new java.util.ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof TabItemView) {
                tabs.add(strip.getChildAt(i));
            }
        }
        return tabs;
    }

    private static List<String> tabTexts(Activity page) {
        List<String> out = new java.util.ArrayList<>();
        for (View tab : tabs(page)) {
            out.add(((TextView) tab).getText().toString());
        }
        return out;
    }

    private static void clickTab(Activity page, int position) {
        // idle lets the work posted by the tab switch run before the caller checks the list.
        tabs(page).get(position).performClick();
        idle();
    }

    /** The report list from the drawer, the report's row, its author's picture: that user's page. */
    private static UserPageActivity openAuthorPage(MainActivity main, int reportId) {
        clickDrawerItem(main, R.string.iemo_report);
        ListView list = (ListView) main.findViewById(R.id.list);
        // The report list loads after the screen opens, so this waits until the report's id
        // appears. The position is then looked up again, because the waited-on lambda keeps no
        // result.
        waitFor("report " + reportId + " in the list", () -> position(list, reportId) >= 0);
        int at = position(list, reportId);
        // The click passes the row's view, position and id, as a real tap on the list would.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        ReportDetailActivity detail = follow(main, ReportDetailActivity.class).get();
        // The thumbnail can be present before its click listener is attached. Waiting for the
        // listener makes sure the click below opens the author's page.
        waitFor("the report's author", () -> detail.findViewById(R.id.user_thumbnail) != null
                && detail.findViewById(R.id.user_thumbnail).hasOnClickListeners());
        detail.findViewById(R.id.user_thumbnail).performClick();
        return follow(detail, UserPageActivity.class).get();
    }

    private static int position(ListView list, int reportId) {
        // This returns the first row whose PhotoDetail id matches, or -1 when no row matches or
        // the list has no adapter yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PhotoDetail && ((PhotoDetail) item).id == reportId) {
                return i;
            }
        }
        return -1;
    }

    /** The options the page puts in its action bar, built by the page as the action bar asks it. */
    private static boolean hasEditEntry(UserPageActivity page) {
        // The page builds its own menu into a fresh MenuBuilder, so the answer reflects the page's
        // current state without going through the action bar.
        android.support.v7.view.menu.MenuBuilder menu = new android.support.v7.view.menu.MenuBuilder(page);
        page.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_edit) != null;
    }

    /** Taps a row of the form, types into the text dialog it opens and confirms. */
    private static void editInDialog(Activity activity, int itemId, String value) {
        activity.findViewById(itemId).performClick();
        idle();
        // This takes the most recently shown AlertDialog, which the row tap must have opened with
        // an R.id.edit_text field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(value);
        // Confirming is done with the positive button, and idle runs the save that follows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps an image of the form and answers the picker it opens with a PNG file made here. */
    private static void pickImage(Activity activity, int imageId, String name) throws IOException {
        activity.findViewById(imageId).performClick();
        // The image tap must start ImagePickerActivity for a result. Reading the intent here
        // removes it from the shadow's queue.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), asked.intent.getComponent().getClassName());
        File png = new File(activity.getCacheDir(), name);
        // This writes a real, decodable 64 by 48 PNG, all black because nothing is drawn on it,
        // into the cache directory to serve as the upload.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent picked = new Intent().putExtra(ImagePickerActivity.EXTRA_BITMAP_URI, Uri.fromFile(png));
        // The picked file's Uri goes back in EXTRA_BITMAP_URI, answering the intent the tap
        // started, as the picker itself would.
        shadowOf(activity).receiveResult(asked.intent, ImagePickerActivity.PICK_BITMAP_REQUEST_CODE, picked);
        idle();
    }

    private Store.User taro() {
        // The server's store is read under its own monitor. users.get(1) is taro in the seed, as
        // the checks on his nickname show.
        synchronized (server.store()) {
            return server.store().users.get(1);
        }
    }
}
