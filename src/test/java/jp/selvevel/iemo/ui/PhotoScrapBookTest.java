/*
 * Drives the app end to end under Robolectric against a stub server store. Each test launches the
 * main activity, waits for the home feed, then reaches the photo grid through the drawer or the
 * scrap book tab through the drawer header. It follows each started intent by building the next
 * activity by hand. Helpers read a grid two ways: through its adapter, which holds the loaded
 * data, and through its laid-out children tagged with their item, which are what can be tapped.
 * The main looper is idled after clicks so posted work and dialogs run. Assertions check the UI,
 * the server store and the cached user data.
 */
package jp.selvevel.iemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import iemo.stub.Store;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyScrapBook;
import jp.selvevel.iemo.model.Album;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.fragment.PictureListFragment;

/**
 * Photos and scrap books: browse by category, open a photo, scrap it into a scrap book, browse a
 * scrap book, create, edit and delete one; each reached from the
 * app's start as a user reaches it. The screen is tall so that every grid cell is laid out.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class PhotoScrapBookTest extends AppTest {
    /**
     * Kept so that a test can pause and resume the main activity after a login that happened in
     * another activity.
     */
    private ActivityController<MainActivity> mainController;

    /**
     * Runs only the main looper tasks that are due now; delayed tasks stay queued, which is why
     * waitFrames advances the clock instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes the next intent off the application's started-activity queue, so two calls
     * in a row check two different starts; it fails if nothing was started or the target class
     * differs.
     */
    private static Intent nextStarted(Class<?> expected) {
        Intent intent = shadowOf(IemoApp.getInstance()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits as waitFor does, letting the clock run so that frames (layout, image fitting) come. */
    private static void waitFrames(String what, java.util.function.BooleanSupplier condition) {
        // Every poll moves the clock 16 ms, about one frame, before checking, so delayed layout
        // and animation callbacks get their turn while waitFor repeats the check.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /**
     * Consumes the started intent, builds that activity with it and runs it through setup; only
     * the activity is returned, so tests that later need the controller build it themselves.
     */
    private static <T extends Activity> T follow(Class<T> expected) {
        return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
    }

    private MainActivity start() {
        mainController = launch();
        MainActivity main = mainController.get();
        // More than eight visible texts is taken as the sign that the feed has loaded.
        waitFor("the home feed", () -> texts(main).size() > 8);
        return main;
    }

    private PictureListFragment openPhotos(MainActivity main) {
        clickDrawerItem(main, R.string.picture);
        endDrawerSlide(main);
        // The cast works because clicking the photo item swaps main.fragment to the photo list;
        // twelve photos is the unfiltered set in the stub store.
        PictureListFragment fragment = (PictureListFragment) main.fragment;
        waitFor("the photo grid", () -> fragment.getView() != null && photoIds(fragment).size() == 12);
        return fragment;
    }

    private static List<Integer> photoIds(Fragment fragment) {
        AdapterView<?> grid = (AdapterView<?>) fragment.getView().findViewById(R.id.grid);
        List<Integer> ids = new ArrayList<>();
        // The adapter is null until the first load, so the loop checks it each round and yields an
        // empty list instead of throwing; items that are not Photo are skipped.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) instanceof Photo) {
                ids.add(((Photo) grid.getAdapter().getItem(i)).id);
            }
        }
        return ids;
    }

    /** The laid-out grid cell bound to the photo. */
    private static View photoCell(Fragment fragment, int photoId) {
        AdapterView<?> grid = (AdapterView<?>) fragment.getView().findViewById(R.id.grid);
        // Only laid-out children are searched, each tagged with its bound item, so a photo outside
        // the visible area is not found; the tall screen qualifier keeps all twelve laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object data = grid.getChildAt(i).getTag(R.id.tag_key_data);
            if (data instanceof Photo && ((Photo) data).id == photoId) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell for photo " + photoId);
    }

    private static void selectCategory(MainActivity main, int position) {
        // Categories are chosen through the action bar's navigation list by index; index 0 is the
        // unfiltered "all" entry, as categoryFilterRules relies on.
        main.getSupportActionBar().setSelectedNavigationItem(position);
        idle();
    }

    /** Answers the login gate the fragment opened: "log in", then taro's mail and password. */
    private static void passLoginGate(Fragment fragment) {
        // The gate is a child dialog fragment of the fragment that asked for login, found by its
        // tag.
        LoginNavigator gate = (LoginNavigator) fragment.getChildFragmentManager().findFragmentByTag("login_dialog");
        assertNotNull("the login gate", gate);
        // Item 1 is the "log in" choice; idling lets the dialog start the login activity, which
        // follow then picks up.
        shadowOf((AlertDialog) gate.getDialog()).clickOnItem(1);
        idle();
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_id)).setText("taro@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("taropass1");
        login.findViewById(R.id.login).performClick();
        // The login activity finishes itself once the server accepts the credentials, so finishing
        // marks success.
        waitFor("the login", login::isFinishing);
    }

    private List<String> taroBooks() {
        List<String> names = new ArrayList<>();
        // Reads the stub server's store directly, not the app, so it shows what the server kept;
        // names come in the map's value order.
        for (Store.Scrapbook book : server.store().scrapbooks.values()) {
            if (book.accountId == 1) {
                names.add(book.name);
            }
        }
        return names;
    }

    private static List<String> bookNames(List<Album> books) {
        List<String> names = new ArrayList<>();
        for (Album book : books) {
            // The add tile has id -1 and is shown as "+" so whole lists, tile included, can be
            // compared in one assertion.
            names.add(book.id == -1 ? "+" : book.name);
        }
        return names;
    }

    /** My page (drawer header) with its scrap book tab shown. */
    private ScrapBookGridHolder openMyScrapBooks(MainActivity main) {
        clickDrawerHeader(main);
        // The controller is kept because the holder looks up the page's fragment again on every
        // query.
        ActivityController<UserPageActivity> page = Robolectric.buildActivity(UserPageActivity.class,
                nextStarted(UserPageActivity.class)).setup();
        waitFor("my page", () -> page.get().findViewById(R.id.tabs) != null
                && ((android.view.ViewGroup) page.get().findViewById(R.id.tabs)).getChildCount() > 0);
        android.view.ViewGroup tabs = (android.view.ViewGroup) page.get().findViewById(R.id.tabs);
        List<View> tabViews = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Only clickable children of the tab strip count as tabs; index 1 is then the scrap
            // book tab.
            if (tabs.getChildAt(i).hasOnClickListeners()) {
                tabViews.add(tabs.getChildAt(i));
            }
        }
        tabViews.get(1).performClick();
        idle();
        ScrapBookGridHolder holder = new ScrapBookGridHolder(page);
        // The add tile comes with the tab's own load.
        waitFor("my scrap books", () -> bookNames(holder.books()).contains("+"));
        return holder;
    }

    /** My page's scrap book tab. */
    private static final class ScrapBookGridHolder {
        final ActivityController<UserPageActivity> page;

        ScrapBookGridHolder(ActivityController<UserPageActivity> page) {
            this.page = page;
        }

        AdapterView<?> grid() {
            for (Fragment f : page.get().fragment.getChildFragmentManager().getFragments()) {
                if (f instanceof jp.selvevel.iemo.ui.fragment.ScrapBookFragment && f.getView() != null) {
                    return (AdapterView<?>) f.getView().findViewById(R.id.grid);
                }
            }
            throw new AssertionError("no scrap book tab");
        }

        /**
         * Counts laid-out children bound to an Album, which can lag behind the adapter until
         * layout runs.
         */
        int cells() {
            int count = 0;
            for (int i = 0; i < grid().getChildCount(); i++) {
                count += grid().getChildAt(i).getTag(R.id.tag_key_data) instanceof Album ? 1 : 0;
            }
            return count;
        }

        /**
         * Reads every Album from the adapter, whether laid out or not, skipping items of any other
         * type.
         */
        List<Album> books() {
            List<Album> books = new ArrayList<>();
            AdapterView<?> grid = grid();
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                if (grid.getAdapter().getItem(i) instanceof Album) {
                    books.add((Album) grid.getAdapter().getItem(i));
                }
            }
            return books;
        }

        void tap(String name) {
            // Waits until every adapter item has a laid-out tile, so a just-added book can be
            // found among the children.
            waitFrames("the laid-out tiles", () -> cells() == books().size());
            AdapterView<?> grid = grid();
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object data = grid.getChildAt(i).getTag(R.id.tag_key_data);
                // A null name selects the add tile (id -1); otherwise the first tile whose name
                // matches.
                if (data instanceof Album && (name == null ? ((Album) data).id == -1 : name.equals(((Album) data).name))) {
                    // Child indices are relative to the first visible item, so that offset is
                    // added to get the adapter position.
                    grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, 0);
                    return;
                }
            }
            // On a miss, the failure lists each laid-out tile as id:name next to the adapter's
            // names, to show whether the data or the layout lagged.
            List<String> seen = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object data = grid.getChildAt(i).getTag(R.id.tag_key_data);
                seen.add(data instanceof Album ? ((Album) data).id + ":" + ((Album) data).name : String.valueOf(data));
            }
            throw new AssertionError("no tile " + name + " among " + seen + " books " + bookNames(books()));
        }
    }

    /** The drawer's "photo" item shows the grid; a category from the action bar narrows it. */
    @Test
    public void browsesPhotosByCategory() {
        MainActivity main = start();
        PictureListFragment fragment = openPhotos(main);
        // The "all" label is shown in the action bar before any category is chosen.
        assertTrue(texts(main).contains("すべて"));
        selectCategory(main, 2);
        // Category 2 narrows to three photos, listed in descending id order as the grid shows
        // them.
        waitFor("the kitchen photos", () -> photoIds(fragment).equals(List.of(109, 106, 102)));
        assertTrue(texts(main).contains("キッチン"));
    }

    /** Category filter: "all" lists every photo again, and the category is dropped on leaving the grid. */
    @Test
    public void categoryFilterRules() {
        MainActivity main = start();
        PictureListFragment fragment = openPhotos(main);
        selectCategory(main, 3);
        waitFor("the bedroom photos", () -> photoIds(fragment).equals(List.of(110, 108, 103)));
        selectCategory(main, 0);
        waitFor("every photo", () -> photoIds(fragment).size() == 12);

        // Leaving with a category still set tests that it is not carried back to the grid.
        selectCategory(main, 4);
        waitFor("the entrance photos", () -> photoIds(fragment).equals(List.of(112, 104)));
        clickDrawerItem(main, R.string.article);
        endDrawerSlide(main);
        // openPhotos only returns once twelve photos are shown, so a category carried over would
        // already time out there.
        PictureListFragment again = openPhotos(main);
        assertEquals(12, photoIds(again).size());
    }

    /** A grid tap opens the photo: title, zoom hiding the bar, source link and share. */
    @Test
    public void opensPhoto() {
        MainActivity main = start();
        PictureListFragment grid = openPhotos(main);
        // The click goes to the picture view inside the cell, not the cell, because that view
        // opens the detail screen.
        photoCell(grid, 101).findViewById(R.id.picture).performClick();
        PictureDetailActivity detail = follow(PictureDetailActivity.class);
        PictureDetailFragment fragment = (PictureDetailFragment) detail.fragment;
        assertEquals("北欧風のリビング", detail.getSupportActionBar().getTitle().toString());
        // Sharing attaches the saved image file, so the test waits for the save before checking
        // share.
        waitFrames("the image saved for sharing", () -> fragment.imageSaved);

        // Zooming hides the action bar and panel; a tap returns to the whole photo and brings them back.
        fragment.photoView.setScale(2f);
        assertFalse(detail.getSupportActionBar().isShowing());
        fragment.onPhotoTap(fragment.photoView, 0.5f, 0.5f);
        assertEquals(fragment.photoView.getMinimumScale(), fragment.photoView.getScale(), 0.001f);
        waitFrames("the action bar back", () -> detail.getSupportActionBar().isShowing());

        TextView source = (TextView) detail.findViewById(R.id.original_domain);
        // The source line shows the stub server's host, and tapping it starts a view intent for
        // the photo's page on that server.
        assertEquals("127.0.0.1", source.getText().toString());
        source.performClick();
        assertEquals(Uri.parse("http://127.0.0.1:18765/photos/101"),
                shadowOf(IemoApp.getInstance()).getNextStartedActivity().getData());

        detail.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(IemoApp.getInstance()).getNextStartedActivity();
        // Share starts a chooser that wraps the send intent in EXTRA_INTENT, so the send intent is
        // taken from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(fragment.imageFile), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("北欧風のリビング http://127.0.0.1:18765/photos/101", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The grid's scrap icon goes through the login gate; a new book is created from the chooser and the photo scrapped into it. */
    @Test
    public void scrapsPhotoIntoNewScrapBook() {
        MainActivity main = start();
        PictureListFragment grid = openPhotos(main);
        // Scrapping while logged out opens the login gate on the grid fragment instead of the
        // chooser.
        photoCell(grid, 102).findViewById(R.id.scrap).performClick();
        idle();
        passLoginGate(grid);
        // After the login, the main activity is paused and resumed, as when the user comes back
        // from the login screen, before the chooser started from it is followed.
        mainController.pause().resume();

        ActivityController<ScrapBookActivity> chooser = Robolectric.buildActivity(ScrapBookActivity.class,
                nextStarted(ScrapBookActivity.class)).setup();
        AdapterView<?> list = (AdapterView<?>) chooser.get().findViewById(R.id.list);
        // Waiting for the existing book shows the chooser has loaded the account's books.
        waitFor("my scrap books", () -> texts(list).contains("リビングの参考"));

        // The "new scrap book" row.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ScrapBookEditActivity editor = follow(ScrapBookEditActivity.class);
        ((EditText) editor.findViewById(R.id.name)).setText("キッチンの参考");
        shadowOf(editor).clickMenuItem(R.id.action_finish);
        waitFor("the new book", editor::isFinishing);
        idle();
        // After the editor finishes, idling lets the chooser list refresh with the new name.
        assertTrue(texts(list).contains("キッチンの参考"));

        int position = -1;
        // The loop keeps the last row showing the new name; position stays -1 if none matched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("キッチンの参考")) {
                position = i;
            }
        }
        list.performItemClick(list.getChildAt(position), position, 0);
        waitFrames("the scrap", () -> chooser.get().isFinishing());
        // Tapping a book scraps the photo and closes the chooser with result code 100.
        assertEquals(100, shadowOf(chooser.get()).getResultCode());
        assertEquals(chooser.get().getString(R.string.toast_scrapped), ShadowToast.getTextOfLatestToast());
        Store.Scrapbook book = server.store().scrapbooks.values().stream()
                .filter(b -> b.name.equals("キッチンの参考")).findFirst().get();
        assertEquals(List.of(102), book.photoIds);
        // The chooser's list has two rows ahead of the cached books, so position minus 2 indexes
        // MyScrapBook's items.
        Album mine = MyScrapBook.getInstance().getItems().get(position - 2);
        assertEquals("キッチンの参考", mine.name);
        assertEquals(1, mine.photoCount);
    }

    /** My page's scrap book tab opens a book: its photos, count and description. */
    @Test
    public void browsesScrapBook() {
        MainActivity main = start();
        // Logging in first lets the drawer header open this account's page.
        logIn(main, "taro@example.com", "taropass1");
        ScrapBookGridHolder mine = openMyScrapBooks(main);
        // The add tile always comes after the account's books.
        assertEquals(List.of("リビングの参考", "ひみつのアイデア", "+"), bookNames(mine.books()));
        mine.tap("リビングの参考");
        ScrapBookDetailActivity detail = follow(ScrapBookDetailActivity.class);
        ScrapBookDetailFragment fragment = (ScrapBookDetailFragment) detail.fragment;
        waitFor("the book's photos", () -> photoIds(fragment).size() == 3);
        assertEquals(List.of(101, 105, 111), photoIds(fragment));
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("いつか真似したい"));
        // The count line is built from the same format string with 3 photos.
        assertTrue(shown.toString(), shown.contains(detail.getString(R.string.picture_count, 3)));

        // The picture view in the detail header opens the description screen.
        detail.findViewById(R.id.picture).performClick();
        ScrapBookDescriptionActivity description = follow(ScrapBookDescriptionActivity.class);
        assertTrue(texts(description).contains("いつか真似したい"));

        photoCell(fragment, 105).findViewById(R.id.picture).performClick();
        // A photo tap passes the Photo itself as a serializable extra.
        assertEquals(105, ((Photo) nextStarted(PictureDetailActivity.class)
                .getSerializableExtra("extra_picture_data")).id);
    }

    /** Scrap books and the list they keep: create from the add tile, edit and delete from the book's screen. */
    @Test
    public void createsEditsAndDeletesScrapBook() {
        MainActivity main = start();
        logIn(main, "taro@example.com", "taropass1");
        ScrapBookGridHolder mine = openMyScrapBooks(main);

        // A null name taps the add tile, which opens the editor in create mode.
        mine.tap(null);
        ScrapBookEditActivity create = follow(ScrapBookEditActivity.class);
        // The delete button is hidden while creating.
        assertEquals(View.GONE, create.findViewById(R.id.delete).getVisibility());
        ((EditText) create.findViewById(R.id.name)).setText("玄関");
        ((EditText) create.findViewById(R.id.description)).setText("靴箱まわり");
        shadowOf(create).clickMenuItem(R.id.action_finish);
        waitFor("the creation", create::isFinishing);
        assertEquals(100, shadowOf(create).getResultCode());
        // The new book is inserted before the add tile.
        waitFor("the new tile", () -> bookNames(mine.books()).equals(List.of("リビングの参考", "ひみつのアイデア", "玄関", "+")));

        idle();
        mine.tap("玄関");
        // The detail controller is kept because edit results must be handed back to its activity.
        ActivityController<ScrapBookDetailActivity> detail = Robolectric.buildActivity(ScrapBookDetailActivity.class,
                nextStarted(ScrapBookDetailActivity.class)).setup();
        ScrapBookDetailFragment fragment = (ScrapBookDetailFragment) detail.get().fragment;
        shadowOf(detail.get()).clickMenuItem(R.id.action_edit);
        Intent editIntent = nextStarted(ScrapBookEditActivity.class);
        ScrapBookEditActivity edit = Robolectric.buildActivity(ScrapBookEditActivity.class, editIntent).setup().get();
        assertEquals("玄関", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("玄関収納");
        shadowOf(edit).clickMenuItem(R.id.action_finish);
        waitFor("the update", edit::isFinishing);
        // The editor's result is delivered to the detail screen by hand, so the detail screen
        // updates its book from it.
        shadowOf(detail.get()).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        assertEquals("玄関収納", fragment.book.name);
        assertTrue(taroBooks().contains("玄関収納"));
        // The page's tile is renamed without any result delivered to that page, so the page picks
        // up the change through the shared list.
        waitFor("the renamed tile", () -> bookNames(mine.books()).equals(List.of("リビングの参考", "ひみつのアイデア", "玄関収納", "+")));

        shadowOf(detail.get()).clickMenuItem(R.id.action_edit);
        editIntent = nextStarted(ScrapBookEditActivity.class);
        ScrapBookEditActivity delete = Robolectric.buildActivity(ScrapBookEditActivity.class, editIntent).setup().get();
        delete.findViewById(R.id.delete).performClick();
        idle();
        ((AlertDialog) delete.confirmDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", delete::isFinishing);
        // After a delete result the detail screen finishes itself, since its book no longer
        // exists.
        shadowOf(detail.get()).receiveResult(editIntent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
        idle();
        assertTrue("the book's screen closes", detail.get().isFinishing());
        assertEquals(List.of("リビングの参考", "ひみつのアイデア"), taroBooks());
        waitFor("the tile gone", () -> bookNames(mine.books()).equals(List.of("リビングの参考", "ひみつのアイデア", "+")));
    }

    /** Editor rules: a refused creation keeps the editor open and the list as it was; a cancelled delete keeps the book; a delete lowers my scrapped photo count by the book's photos. */
    @Test
    public void scrapBookEditorRules() {
        MainActivity main = start();
        logIn(main, "taro@example.com", "taropass1");
        ScrapBookGridHolder mine = openMyScrapBooks(main);

        mine.tap(null);
        ScrapBookEditActivity create = follow(ScrapBookEditActivity.class);
        // Saving with an empty name is refused by the server; the editor shows the failure toast,
        // enables save again and stays open.
        shadowOf(create).clickMenuItem(R.id.action_finish);
        waitFor("the refusal", () -> create.getString(R.string.toast_create_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.saveMenuItem.isEnabled());
        assertFalse(create.isFinishing());
        assertEquals(List.of("リビングの参考", "ひみつのアイデア", "+"), bookNames(mine.books()));

        mine.tap("リビングの参考");
        ScrapBookDetailActivity detail = follow(ScrapBookDetailActivity.class);
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        ScrapBookEditActivity edit = follow(ScrapBookEditActivity.class);
        edit.findViewById(R.id.delete).performClick();
        idle();
        ((AlertDialog) edit.confirmDialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(edit.deleteButton.isEnabled());
        assertEquals(2, taroBooks().size());

        // Read before deleting, to compare the cached count afterwards.
        int before = ((jp.selvevel.iemo.model.User) jp.selvevel.iemo.data.cache.MyUserData.getInstance().getData()).scrappedPhotoCount;
        edit.findViewById(R.id.delete).performClick();
        idle();
        ((AlertDialog) edit.confirmDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", edit::isFinishing);
        // A completed delete ends the editor with result code 500.
        assertEquals(500, shadowOf(edit).getResultCode());
        // The deleted book held three photos, as browsesScrapBook shows, so the cached scrapped
        // count drops by three.
        assertEquals(before - 3, ((jp.selvevel.iemo.model.User) jp.selvevel.iemo.data.cache.MyUserData.getInstance().getData()).scrappedPhotoCount);
        waitFor("the tile gone", () -> bookNames(mine.books()).equals(List.of("ひみつのアイデア", "+")));
    }
}
