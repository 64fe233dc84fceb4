/*
 * Drives the report screens end to end under Robolectric, against the server that AppTest exposes
 * as server. Every test begins with openReportList, which fills the shared fields mainController,
 * main and rows. Robolectric never starts a screen on its own, so each helper reads the intent the
 * current screen asked for, builds that activity by hand, and later hands its result back with
 * receiveResult. The main controller is paused before a child is built and resumed only when leave
 * returns the result. Assertions read both the widgets and server.store(), so each job is checked
 * on screen and in the stored data.
 */
package jp.selvevel.iemo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import iemo.stub.Store.Posting;

import jp.obtarel.common.widget.CustomAdapterView;
import jp.obtarel.common.widget.ImagePickerActivity;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.PostingCategoryCache;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Comment;
import jp.selvevel.iemo.model.PhotoDetail;
import jp.selvevel.iemo.model.User;

/**
 * Reports: the jobs from launch() against the replacement server, then the rules
 * they rest on. Seed: taro owns 201 (リビング) and 202 (キッチン); 203 (jiro's) has comments 302
 * (taro's) and 304 (hanako's); 204 (hanako's) has no likes or comments.
 */
@Config(qualifiers = "h2000dp")
public class ReportTest extends AppTest {
    /**
     * Set by openReportList. tapReport pauses it and leave resumes it, so a detail screen is
     * always built while the list is paused.
     */
    ActivityController<MainActivity> mainController;
    MainActivity main;
    /**
     * The report list inside main. reportIds, report, rowView and tapReport all read it, so
     * openReportList must run first in every test.
     */
    ListView rows;

    // ---- the jobs ------------------------------------------------------------------------------

    /** The drawer's report item shows every report, and the action bar's list filters them. */
    @Test
    public void browseReportsByCategory() {
        openReportList();
        // With no filter, all six seeded reports appear with the highest id first.
        assertEquals(List.of(206, 205, 204, 203, 202, 201), reportIds(rows));
        assertTrue(texts(rows).contains("ペンダントライトを替えました。"));

        // "DIY" (id 4) is the fifth entry, after "all".
        waitFor("categories", () -> main.getSupportActionBar().getNavigationItemCount() == 5);
        // The filter reloads the list asynchronously, which is why the result is awaited rather
        // than read at once.
        main.getSupportActionBar().setSelectedNavigationItem(4);
        // Only 205 and 203 carry category 4, and the filtered list keeps the same descending
        // order.
        waitFor("DIY reports", () -> reportIds(rows).equals(List.of(205, 203)));
    }

    /** A row opens its report; its category label opens that category's reports. */
    @Test
    public void openReport() {
        openReportList();
        // tapReport leaves main paused with the detail screen loaded.
        ReportDetailActivity detail = tapReport(201);
        // The texts are passed as the message, so a failure prints everything the screen shows.
        // The like line is the users_liked_this string formatted with "2".
        assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("リビングを模様替えしました",
                "ソファの位置を変えて広くなりました。", "リビング", "山田太郎", "広々して素敵ですね！",
                "ラグを足すともっと良くなりますよ。", detail.getString(R.string.users_liked_this, "2"))));
        // The two liker views match the count of 2 in the line above.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.like_user_list)).getChildCount());

        // The label asks for a list activity, which is built here from that intent.
        detail.findViewById(R.id.category).performClick();
        ReportListActivity category = Robolectric.buildActivity(ReportListActivity.class,
                delivered(shadowOf(detail).getNextStartedActivity())).setup().get();
        assertEquals("リビング", category.getSupportActionBar().getTitle().toString());
        ListView categoryRows = (ListView) category.findViewById(R.id.list);
        // In the seed only 201 has this category; 202 has another one.
        waitFor("リビング reports", () -> reportIds(categoryRows).equals(List.of(201)));
    }

    /** The like button likes, then unlikes; the count line and the likers follow. */
    @Test
    public void likeAndUnlikeReport() {
        openReportList();
        // Liking needs an account, so a user logs in first.
        logIn(main, "taro@example.com", "taropass1");
        // Report 204 starts with no likes, so the screen shows the nobody_liked_this line.
        ReportDetailActivity detail = tapReport(204);
        View like = detail.findViewById(R.id.like);
        CustomAdapterView likers = (CustomAdapterView) detail.findViewById(R.id.like_user_list);
        assertTrue(texts(detail).contains(detail.getString(R.string.nobody_liked_this)));

        like.performClick();
        // The button counts as settled only when it is enabled again and selected; the stored
        // count is read after that.
        waitFor("the like", () -> like.isEnabled() && like.isSelected());
        assertEquals(1, postingLikes(204));
        assertTrue(texts(detail).contains(detail.getString(R.string.only_you_liked_this)));
        assertEquals(1, likers.getChildCount());
        // The single liker is the account that logged in above.
        assertEquals("taro", ((User) likers.getAdapter().getItem(0)).name);

        like.performClick();
        // Unliking is awaited the same way: enabled again and no longer selected.
        waitFor("the unlike", () -> like.isEnabled() && !like.isSelected());
        assertEquals(0, postingLikes(204));
        assertTrue(texts(detail).contains(detail.getString(R.string.nobody_liked_this)));
        // The liker list empties, matching the stored count of 0.
        assertEquals(0, likers.getChildCount());
    }

    /** A comment, then a reply that starts with the name of the comment's author. */
    @Test
    public void commentAndReply() {
        openReportList();
        logIn(main, "taro@example.com", "taropass1");
        // Report 203 starts with two comments.
        ReportDetailActivity detail = tapReport(203);
        EditText box = (EditText) detail.findViewById(R.id.comment_box);
        // The comment button comes before the text is set and sent.
        detail.findViewById(R.id.comment).performClick();
        box.setText("どこで買えますか？");
        detail.findViewById(R.id.send).performClick();
        // Two seeded comments plus the new one make three, and the new one is last.
        waitFor("the comment", () -> commentBodies(detail).size() == 3);
        assertEquals("どこで買えますか？", commentBodies(detail).get(2));
        assertEquals(detail.getString(R.string.toast_posted), ShadowToast.getTextOfLatestToast());

        // A comment row's own reply button fills the box with its author's name followed by ": ".
        // append keeps that prefix.
        commentRow(detail, 304).findViewById(R.id.comment).performClick();
        assertEquals("鈴木花子: ", box.getText().toString());
        box.append("ありがとうございます");
        detail.findViewById(R.id.send).performClick();
        waitFor("the reply", () -> commentBodies(detail).size() == 4);
        // The reply is the fourth body, prefix included.
        assertEquals("鈴木花子: ありがとうございます", commentBodies(detail).get(3));
        // Four stored comments on 203: the two seeded plus the two just posted.
        assertEquals(4, server.store().comments.values().stream().filter(c -> c.postingId == 203).count());
    }

    /** A comment's heart likes it, then unlikes it. */
    @Test
    public void likeAndUnlikeComment() {
        openReportList();
        logIn(main, "taro@example.com", "taropass1");
        ReportDetailActivity detail = tapReport(203);
        // commentRow looks the row up again on every use, because the list may rebuild its child
        // views after each answer.
        commentRow(detail, 304).findViewById(R.id.like).performClick();
        waitFor("the comment like", () -> commentRow(detail, 304).findViewById(R.id.like).isSelected());
        // accountId 1 is the account logged in here. postReportWithPhoto also finds it as the
        // owner of a new report.
        assertEquals(1, server.store().likes.values().stream()
                .filter(l -> l.modelType.equals("Comment") && l.modelId == 304 && l.accountId == 1).count());

        commentRow(detail, 304).findViewById(R.id.like).performClick();
        // The unlike counts as done only once the heart is unselected and enabled again.
        waitFor("the comment unlike", () -> !commentRow(detail, 304).findViewById(R.id.like).isSelected()
                && commentRow(detail, 304).findViewById(R.id.like).isEnabled());
        // This filter has no account, so no like on comment 304 may remain from anyone.
        assertEquals(0, server.store().likes.values().stream()
                .filter(l -> l.modelType.equals("Comment") && l.modelId == 304).count());
    }

    /** Share offers the report's page to other apps. */
    @Test
    public void shareReport() {
        openReportList();
        ReportDetailActivity detail = tapReport(201);
        detail.findViewById(R.id.share).performClick();
        // The share button starts a chooser that wraps the actual ACTION_SEND intent.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the report's page URL built by AppConfig.buildUrl, and the subject is the
        // report's title.
        assertEquals(AppConfig.buildUrl("/postings/201"), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("リビングを模様替えしました", send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
    }

    /**
     * The post button, through the login gate, opens the picker; the device's gallery answers
     * it with an image file the test made (then a second one, picked again from the form); the
     * form uploads it and the new report heads the list.
     */
    @Test
    public void postReportWithPhoto() throws Exception {
        openReportList();
        View post = main.findViewById(R.id.post_report);
        // The tall screen given by the class's qualifier leaves room for the button to be shown.
        assertTrue("the post button is shown", post.isShown());
        post.performClick();
        // The post button opens a dialog, which only appears after the looper runs.
        idle();

        // For a guest, the dialog's second item leads to the login screen, as the next started
        // intent shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Main is paused while login runs and resumed after login finishes. The picker intent is
        // read only after that resume.
        mainController.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                delivered(shadowOf(main).getNextStartedActivity())).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText("taro@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("taropass1");
        login.findViewById(R.id.login).performClick();
        waitFor("login", login::isFinishing);
        mainController.resume();

        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        // The gallery's answer is a 64 by 48 image. Main then asks for the editor.
        shadowOf(main).receiveResult(pick, ImagePickerActivity.PICK_BITMAP_REQUEST_CODE, picked(64, 48));

        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportEditActivity.class.getName(), edit.getComponent().getClassName());
        ReportEditActivity editor = Robolectric.buildActivity(ReportEditActivity.class, delivered(edit)).setup().get();
        // Tapping the picture opens the picker again from the form. The 80 by 60 answer replaces
        // the first image, as the stored width checked below confirms.
        editor.findViewById(R.id.picture).performClick();
        Intent again = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), again.getComponent().getClassName());
        shadowOf(editor).receiveResult(again, ImagePickerActivity.PICK_BITMAP_REQUEST_CODE, picked(80, 60));
        ((EditText) editor.findViewById(R.id.title)).setText("棚を作りました");
        ((EditText) editor.findViewById(R.id.description)).setText("壁に板を付けました。");
        ((Spinner) editor.findViewById(R.id.category)).setSelection(3);
        // Spinner position 3 maps to categoryId 4, as asserted below. Idling lets the selection
        // settle before the finish menu reads the form.
        idle();
        shadowOf(editor).clickMenuItem(R.id.action_finish);
        // The editor finishes once the upload has been answered.
        waitFor("the upload", editor::isFinishing);

        // The new report is found by its title, since its id is chosen by the server.
        Posting posted = server.store().postings.values().stream()
                .filter(p -> "棚を作りました".equals(p.title)).findFirst().get();
        assertEquals(1, posted.accountId);
        assertEquals("壁に板を付けました。", posted.description);
        assertEquals(4, posted.categoryId);
        // A width of 80 shows that the second pick was uploaded, not the first at 64.
        assertEquals(80, server.store().photos.get(posted.photoId).width);
        // Idling lets the list take in the new report before its first row is read.
        idle();
        assertEquals(posted.id, (int) reportIds(rows).get(0));
    }

    /**
     * The owner's edit menu changes the report, which the list then shows; a second edit and
     * the report reopened from the list start from the saved values; delete removes it.
     */
    @Test
    public void editAndDeleteMyReport() {
        openReportList();
        logIn(main, "taro@example.com", "taropass1");
        ReportDetailActivity detail = tapReport(201);
        // The owner of 201 has logged in, so the edit menu appears.
        assertTrue(hasEdit(detail));

        ReportEditActivity editor = openEditor(detail);
        // The form opens with the saved title.
        assertEquals("リビングを模様替えしました", form(editor).get(0));
        ((EditText) editor.findViewById(R.id.title)).setText("リビングの模様替え");
        ((EditText) editor.findViewById(R.id.description)).setText("ソファを窓際へ。");
        ((Spinner) editor.findViewById(R.id.category)).setSelection(1);
        // Spinner position 1 becomes categoryId 2, the category labelled キッチン that is checked
        // below.
        save(editor, detail);
        assertEquals("リビングの模様替え", server.store().postings.get(201).title);
        assertEquals("ソファを窓際へ。", server.store().postings.get(201).description);
        // The detail screen shows the new values once save hands it the editor's result.
        assertTrue(texts(detail).containsAll(List.of("リビングの模様替え", "ソファを窓際へ。")));

        // A second edit on the same screen starts from the first one's values and keeps them.
        ReportEditActivity again = openEditor(detail);
        // The second form holds the first edit's title, description and category label, so the
        // detail screen passed on the saved values rather than the seeded ones.
        assertEquals(List.of("リビングの模様替え", "ソファを窓際へ。", "キッチン"), form(again));
        ((EditText) again.findViewById(R.id.title)).setText("キッチンの模様替え");
        // Only the title changes, so the checks below show the other fields survive a save.
        save(again, detail);
        assertEquals("ソファを窓際へ。", server.store().postings.get(201).description);
        assertEquals(2, server.store().postings.get(201).categoryId);
        leave(detail);
        // After leave, the list's item for 201 carries the edited description from the detail
        // screen's result.
        assertEquals("ソファを窓際へ。", report(201).description);

        // Reopened from the all-categories list, the moved report's form shows its new category.
        ReportDetailActivity reopened = tapReport(201);
        // Element 2 of form is the category label.
        assertEquals("キッチン", form(openEditor(reopened)).get(2));
        leave(reopened);

        ReportDetailActivity other = tapReport(202);
        shadowOf(other).clickMenuItem(R.id.action_delete);
        // Idling shows the delete confirmation dialog.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail screen finishes by itself once the delete succeeds, so leave skips the up
        // button.
        waitFor("the delete", other::isFinishing);
        assertNull(server.store().postings.get(202));
        leave(other);
        // The list drops 202 after the detail screen's result.
        assertFalse(reportIds(rows).contains(202));
    }

    // ---- the rules the jobs rest on --------------------------------------------------------------

    /** Only the owner gets the edit menu: logged out, as another user, after login, opened by id. */
    @Test
    public void onlyTheOwnerMayEdit() {
        openReportList();
        ReportDetailActivity detail = tapReport(201);
        // hasEdit looks for the edit string among the screen's texts.
        assertFalse("a guest gets no edit menu", hasEdit(detail));
        // Logging in happens on main while the detail screen stays open. Idling lets the detail
        // screen react.
        logIn(main, "hanako@example.com", "hanakopass1");
        idle();
        assertFalse("another user gets no edit menu", hasEdit(detail));
        // The other user is logged out before the owner logs in.
        AccountSession.logout();
        logIn(main, "taro@example.com", "taropass1");
        idle();
        assertTrue("the owner gets the edit menu once logged in", hasEdit(detail));

        // The id and open_report extras make a fresh MainActivity ask for that report's detail
        // screen at once.
        Intent push = new Intent(main, MainActivity.class).putExtra("id", 202).putExtra("open_report", true);
        MainActivity pushed = Robolectric.buildActivity(MainActivity.class, delivered(push)).setup().get();
        ReportDetailActivity opened = Robolectric.buildActivity(ReportDetailActivity.class,
                delivered(shadowOf(pushed).getNextStartedActivity())).setup().get();
        // The switcher becomes visible only once the report has loaded.
        waitFor("report 202", () -> opened.findViewById(R.id.switcher).getVisibility() == View.VISIBLE);
        idle();
        // Report 202 also belongs to the logged-in owner.
        assertTrue("the owner gets the edit menu on a report opened by id", hasEdit(opened));
    }

    /** The list follows the detail screen's result: counts after a like and a comment; a moved report. */
    @Test
    public void listFollowsTheDetailScreen() {
        openReportList();
        logIn(main, "taro@example.com", "taropass1");
        endDrawerSlide(main);
        ReportDetailActivity detail = tapReport(204);
        detail.findViewById(R.id.like).performClick();
        // Like and comment both start from zero on 204.
        waitFor("the like", () -> detail.findViewById(R.id.like).isSelected());
        detail.findViewById(R.id.comment).performClick();
        ((EditText) detail.findViewById(R.id.comment_box)).setText("素敵です");
        detail.findViewById(R.id.send).performClick();
        // Report 204 had no comments, so one body means the new comment arrived.
        waitFor("the comment", () -> commentBodies(detail).size() == 1);
        leave(detail);
        // Both counts in the row went from 0 to 1 through the detail screen's result alone.
        assertEquals(List.of("1", "1"), List.of(rowText(204, R.id.like_num), rowText(204, R.id.comment_num)));

        // A report moved to another category leaves the shown category's list.
        main.getSupportActionBar().setSelectedNavigationItem(1);
        // Navigation position 1 is リビング, which holds only 201.
        waitFor("リビング reports", () -> reportIds(rows).equals(List.of(201)));
        ReportDetailActivity mine = tapReport(201);
        ReportEditActivity editor = openEditor(mine);
        ((Spinner) editor.findViewById(R.id.category)).setSelection(1);
        // Spinner position 1 moves 201 to categoryId 2, as the stored value shows.
        save(editor, mine);
        assertEquals(2, server.store().postings.get(201).categoryId);
        leave(mine);
        // The returned report no longer matches the shown category, so the filtered list is empty.
        assertEquals(List.of(), reportIds(rows));
    }

    /** The heart of a list row likes and unlikes too, and its count follows. */
    @Test
    public void likeAndUnlikeFromTheList() {
        openReportList();
        logIn(main, "taro@example.com", "taropass1");
        // rowView scrolls the row into view, and the row's own heart is tapped.
        rowView(206).findViewById(R.id.like).performClick();
        // The wait reads the list item's liked flag rather than the view.
        waitFor("the like", () -> report(206).liked);
        // The heart's fade has to end before the row takes another tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The stored like and the row's count line agree.
        assertEquals(1, postingLikes(206));
        assertEquals("1", rowText(206, R.id.like_num));

        rowView(206).findViewById(R.id.like).performClick();
        // The row is looked up again, since scrolling and rebinding may give a different child
        // view.
        waitFor("the unlike", () -> !report(206).liked);
        assertEquals(0, postingLikes(206));
        assertEquals("0", rowText(206, R.id.like_num));
    }

    /** A like, a comment or a delete the server refuses leaves the screen as it was, to try again. */
    @Test
    public void failedActionsLeaveTheReportAsItWas() {
        openReportList();
        logIn(main, "taro@example.com", "taropass1");
        ReportDetailActivity detail = tapReport(202);
        // The fragment is kept so that its deleteMenuItem can be read after the failed delete.
        ReportDetailFragment fragment = (ReportDetailFragment) detail.getSupportFragmentManager().findFragmentByTag("fragment");
        // The screen has already loaded 202. Removing 202 from the store makes every later action
        // on it fail on the server side.
        server.store().postings.remove(202);

        View like = detail.findViewById(R.id.like);
        like.performClick();
        // The button being enabled again marks the failed answer.
        waitFor("the like to fail", like::isEnabled);
        // The like rolls back: not selected, and the nobody_liked_this line is unchanged.
        assertFalse(like.isSelected());
        assertTrue(texts(detail).contains(detail.getString(R.string.nobody_liked_this)));

        detail.findViewById(R.id.comment).performClick();
        EditText box = (EditText) detail.findViewById(R.id.comment_box);
        box.setText("見えますか");
        detail.findViewById(R.id.send).performClick();
        // Send is enabled again after the refusal.
        waitFor("the comment to fail", () -> detail.findViewById(R.id.send).isEnabled());
        assertEquals(detail.getString(R.string.toast_post_failed), ShadowToast.getTextOfLatestToast());
        // The typed text stays in the box so it can be sent again.
        assertEquals("見えますか", box.getText().toString());
        // Nothing was added to the comment list.
        assertEquals(List.of(), commentBodies(detail));

        shadowOf(detail).clickMenuItem(R.id.action_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete menu item is enabled again after the failure.
        waitFor("the delete to fail", () -> fragment.deleteMenuItem.isEnabled());
        assertEquals(detail.getString(R.string.toast_delete_failed), ShadowToast.getTextOfLatestToast());
        // A refused delete keeps the screen open.
        assertFalse(detail.isFinishing());
    }

    /** The third return from a report shows the post button's tutorial on the report tab. */
    @Test
    public void tutorialAfterTheThirdReturn() {
        openReportList();
        // The first and second returns show no tutorial.
        for (int id : new int[] {206, 205}) {
            leave(tapReport(id));
            assertNull(showcase(main));
        }
        // The third return, from any report, shows the tutorial.
        leave(tapReport(204));
        assertNotNull("the post button tutorial", showcase(main));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Launches the app, opens the drawer, taps its "report" item and waits for the rows. */
    void openReportList() {
        // launch comes from AppTest and returns the main activity's controller.
        mainController = launch();
        main = mainController.get();
        // The start loads the report categories; the report entry shows those already loaded.
        waitFor("the report categories", () -> PostingCategoryCache.getInstance().getItems().size() == 4);
        clickDrawerItem(main, R.string.iemo_report);
        // Ending the drawer slide lets the list screen take over the main view.
        endDrawerSlide(main);
        rows = (ListView) main.findViewById(R.id.list);
        // Rows arrive asynchronously, and every test needs at least one.
        waitFor("report rows", () -> !reportIds(rows).isEmpty());
    }

    /** Taps the list row of a report and starts the detail screen the tap asks for. */
    ReportDetailActivity tapReport(int id) {
        // rowView makes sure the row exists as a child view before it is clicked.
        View row = rowView(id);
        // The position includes any header views, as performItemClick expects.
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused here and resumed in leave, which matches the activity lifecycle.
        mainController.pause();
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, delivered(intent)).setup().get();
        // The switcher shows once the report has loaded.
        waitFor("report " + id, () -> detail.findViewById(R.id.switcher).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Leaves a detail screen with the up button (Robolectric's back finishes an activity without
     * calling its finish()), and hands its result to the list that started it.
     */
    void leave(ReportDetailActivity detail) {
        // A screen that finished itself, after a delete, must not receive the up button.
        if (!detail.isFinishing()) {
            shadowOf(detail).clickMenuItem(android.R.id.home);
        }
        // The detail screen's own intent stands for the request, and its result code and intent
        // are passed on as they are.
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(),
                delivered(shadowOf(detail).getResultIntent()));
        // Resuming after the result is handed over lets main take in the result first.
        mainController.resume();
        // Idling runs whatever the list posted in response.
        idle();
    }

    /** Taps the edit menu of a detail screen and starts the editor it asks for. */
    ReportEditActivity openEditor(ReportDetailActivity detail) {
        // The edit menu asks for the editor, which is built from that intent.
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        return Robolectric.buildActivity(ReportEditActivity.class,
                delivered(shadowOf(detail).getNextStartedActivity())).setup().get();
    }

    /** The title, description and category label an editor's form shows. */
    static List<String> form(ReportEditActivity editor) {
        // The category comes from the spinner's selected Category item, not from a view's text.
        return List.of(((EditText) editor.findViewById(R.id.title)).getText().toString(),
                ((EditText) editor.findViewById(R.id.description)).getText().toString(),
                ((Category) ((Spinner) editor.findViewById(R.id.category)).getSelectedItem()).label);
    }

    /** Saves an editor's form and hands its result to the detail screen that started it. */
    void save(ReportEditActivity editor, ReportDetailActivity detail) {
        // Idling lets pending form changes, such as a spinner selection, settle before the finish
        // menu reads them.
        idle();
        shadowOf(editor).clickMenuItem(R.id.action_finish);
        // The editor finishes once the server has answered the update.
        waitFor("the update", editor::isFinishing);
        // The editor's result is handed to the detail screen the same way leave hands one to the
        // list.
        shadowOf(detail).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
                delivered(shadowOf(editor).getResultIntent()));
        // Idling lets the detail screen apply the result before it is read.
        idle();
    }

    /** The picker's answer: a PNG of the given size that the device's gallery holds. */
    Intent picked(int width, int height) throws Exception {
        // The file name includes the width, so the 64 and 80 picks are two separate files.
        File image = new File(main.getCacheDir(), "picked-" + width + ".png");
        // Writes a blank RGB image of the given size, so only its size can be checked later.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", image);
        // The picker's result carries the file's URI in the EXTRA_BITMAP_URI extra.
        return delivered(new Intent().putExtra(ImagePickerActivity.EXTRA_BITMAP_URI, Uri.fromFile(image)));
    }

    /**
     * Runs every queued main-looper task, so that posted UI work is done before views are read.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ids of the reports a list holds, in order. */
    static List<Integer> reportIds(ListView list) {
        // Returns an empty list while the adapter is missing. Loading waits use this to poll.
        List<Integer> ids = new ArrayList<>();
        if (list.getAdapter() != null) {
            // Counting starts after the headers. For example, with 1 header and 7 items, positions
            // 1 to 6 are read.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Items that are not PhotoDetail are skipped.
                if (item instanceof PhotoDetail) ids.add(((PhotoDetail) item).id);
            }
        }
        return ids;
    }

    PhotoDetail report(int id) {
        // The id must be in the list. Its index among the ids plus the header count gives its
        // adapter position.
        return (PhotoDetail) rows.getAdapter().getItem(reportIds(rows).indexOf(id) + rows.getHeaderViewsCount());
    }

    /** The shown row of a report in the list, scrolled to. */
    View rowView(int id) {
        idle();
        // For example, the third id with one header gives position 3.
        int position = reportIds(rows).indexOf(id) + rows.getHeaderViewsCount();
        // setSelection scrolls the row into view so that it has a child view.
        rows.setSelection(position);
        idle();
        // Child views are numbered from the first visible one. For example, position 5 with
        // position 3 first visible gives child 2.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    String rowText(int id, int viewId) {
        // Reads one text view inside the scrolled-to row.
        return ((TextView) rowView(id).findViewById(viewId)).getText().toString();
    }

    long postingLikes(int id) {
        // Counts likes on the report from every account.
        return server.store().likes.values().stream().filter(l -> l.modelType.equals("Posting") && l.modelId == id).count();
    }

    static boolean hasEdit(ReportDetailActivity detail) {
        // The edit menu counts as shown when its title is among the screen's texts.
        return texts(detail).contains(detail.getString(R.string.edit));
    }

    static List<String> commentBodies(ReportDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.list);
        List<String> bodies = new ArrayList<>();
        // Bodies come in adapter order, and non-comment items are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Comment) bodies.add(((Comment) list.getAdapter().getItem(i)).body);
        }
        return bodies;
    }

    /** The shown row of a comment. */
    static View commentRow(ReportDetailActivity detail, int commentId) {
        // Only child views, the rows on screen, are searched, so the comment's row must be
        // visible.
        idle();
        ListView list = (ListView) detail.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child's adapter position is the first visible position plus its index.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Comment && ((Comment) item).id == commentId) return list.getChildAt(i);
        }
        // A comment with no row on screen fails the test here.
        throw new AssertionError("no row for comment " + commentId);
    }

    static View showcase(Activity activity) {
        List<View> found = new ArrayList<>();
        // Only visible ShowcaseViews are collected, and the first one found is returned, or null
        // if there is none.
        find(activity.getWindow().getDecorView(), ShowcaseView.class, found);
        return found.isEmpty() ? null : found.get(0);
    }

    static void find(View view, Class<?> type, List<View> found) {
        // Walks the whole view tree depth-first, so the order of the found views follows the tree.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
