/*
 * Exercises the search screen. Each test launches the app, opens search from the home action bar,
 * and feeds words through submit, which delivers ACTION_SEARCH as a new intent. The suggestion
 * list and the result lists share one view id, so list finds the suggestions as a direct child of
 * content_frame's parent. results, in contrast, takes the first AdapterView found inside
 * result_container. Suggestions, result titles and recent words are compared against the server's
 * seeded data.
 */
package jp.selvevel.iemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.model.Photo;

/** Searching articles and photos: suggestions, results in two tabs, recent words. */
public class SearchTest extends AppTest {

    /**
     * Before any word is given, the suggestions list the server's categories and tags. A word then
     * fills the article tab, and the picture tab lists matching photos.
     */
    @Test
    public void searchArticlesAndPhotos() {
        ActivityController<SearchActivity> search = openSearch(launch());
        SearchActivity activity = search.get();
        // Categories and tags from the server are suggested.
        waitFor("the categories and tags", () -> suggestions(activity).containsAll(
                Arrays.asList("インテリア", "収納", "DIY", "キッチン", "北欧", "ナチュラル", "観葉植物")));

        submit(search, "北欧");
        waitFor("the article results", () -> texts(activity).contains("北欧インテリアで作る明るいリビング"));
        // By title, by tag, by a photo in the article.
        assertEquals(Arrays.asList("北欧インテリアで作る明るいリビング", "照明で変わる部屋の雰囲気", "本棚をおしゃれに見せる並べ方",
                "北欧の食器で整えるキッチン", "壁を活かす飾り方", "季節の模様替え"), results(activity));
        // The suggestion list hides once results are shown.
        assertEquals(View.GONE, list(activity).getVisibility());

        // The tab is found by its visible title and tapped.
        tab(activity, activity.getString(R.string.picture)).performClick();
        waitFor("the photo results", () -> results(activity).equals(Arrays.asList("北欧風のリビング")));
        // The word kept for next time: recentWordsKeepTheLastThreeAndSearchAgainWhenTapped.
    }

    @Test
    public void recentWordsKeepTheLastThreeAndSearchAgainWhenTapped() {
        ActivityController<SearchActivity> search = openSearch(launch());
        // The kept list goes [照明], [ラグ, 照明], [玄関, ラグ, 照明], [寝室, 玄関, ラグ], then [照明, 寝室, 玄関]. The
        // repeated word moves to the front and ラグ falls off.
        for (String word : new String[]{"照明", "ラグ", "玄関", "寝室", "照明"}) {
            submit(search, word);
        }
        // A fresh launch and search screen still shows the words, so they outlive the screen that
        // stored them.
        SearchActivity activity = openSearch(launch()).get();
        waitFor("the suggestions", () -> suggestions(activity).contains("インテリア"));
        // The newest first, at most three, a word searched again moved up.
        assertEquals(Arrays.asList("照明", "寝室", "玄関"), suggestions(activity).subList(0, 3));
        // The suggestions after the kept words come from the server and do not include the dropped
        // word.
        assertFalse(suggestions(activity).subList(3, suggestions(activity).size()).contains("ラグ"));

        // Tapping a kept word searches it again in place.
        tapSuggestion(activity, 2);
        // Position 2 is 玄関, the oldest kept word, and it becomes the query.
        assertEquals("玄関", activity.query);
        waitFor("the article results", () -> texts(activity).contains("玄関をすっきり保つ5つの習慣"));
        // The search runs in place, and the suggestions hide again.
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void theCloseButtonClearsTheWordThenLeaves() {
        ActivityController<SearchActivity> search = openSearch(launch());
        SearchActivity activity = search.get();
        submit(search, "北欧");
        waitFor("the results", () -> !results(activity).isEmpty());
        // The close button lives inside the activity's search view.
        View close = activity.searchView.findViewById(R.id.search_close_btn);

        // The first tap clears the word: the suggestions come back in place of the results.
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        // Clearing the word removes the results fragment from content_frame.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertFalse(activity.isFinishing());

        // With no word left, the next tap leaves the screen.
        close.performClick();
        // With the word already empty, the same button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    // ---- helpers ----

    /** The search icon in the home screen's action bar, then the search screen it opens. */
    static ActivityController<SearchActivity> openSearch(ActivityController<MainActivity> main) {
        // The icon exists only after the action bar's menu has been built.
        waitFor("the search icon", () -> main.get().findViewById(R.id.action_search) != null);
        main.get().findViewById(R.id.action_search).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    /**
     * Submits a word as the search view does: it sends ACTION_SEARCH back to the (single top)
     * screen. Under Robolectric the view cannot submit by itself (no searchable info).
     */
    static void submit(ActivityController<SearchActivity> search, String word) {
        // newIntent reaches the screen the way a single-top launch would.
        search.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word));
        // Idling lets the search start before results are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the results listed in the shown tab. */
    static List<String> results(SearchActivity activity) {
        // Takes the first AdapterView found in the shown tab.
        android.widget.AdapterView<?> list = adapterView(activity.findViewById(R.id.result_container));
        List<String> out = new ArrayList<>();
        // With no result list yet, the result is empty, which lets waits keep polling.
        if (list == null) {
            return out;
        }
        // Only Article and Photo items contribute a title.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Article) {
                out.add(((Article) item).title);
            } else if (item instanceof Photo) {
                out.add(((Photo) item).title);
            }
        }
        return out;
    }

    private static android.widget.AdapterView<?> adapterView(View view) {
        // The search is depth-first and returns the first match, so the first list in the tree
        // wins.
        if (view instanceof android.widget.AdapterView) {
            return (android.widget.AdapterView<?>) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.AdapterView<?> found = adapterView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The suggestion list (the result lists inside content_frame have the same id). */
    static ListView list(SearchActivity activity) {
        // The suggestion list is a sibling of content_frame, so it is looked up among the parent's
        // direct children and a nested result list is never returned.
        android.view.ViewGroup root = (android.view.ViewGroup) activity.findViewById(R.id.content_frame).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.list) {
                return (ListView) root.getChildAt(i);
            }
        }
        // Fails the test when no such sibling exists.
        throw new AssertionError("no suggestion list");
    }

    static List<String> suggestions(SearchActivity activity) {
        ListView list = list(activity);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Building each row with no view to reuse reads labels for rows off screen too.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.label)).getText().toString());
        }
        return out;
    }

    static void tapSuggestion(SearchActivity activity, int position) {
        // A negative position cannot name a row.
        assertTrue(position >= 0);
        ListView list = list(activity);
        // Scrolls the row into view so that it has a child view to click.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The child index is the position minus the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Idling runs the search that the tap starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View tab(SearchActivity activity, String title) {
        View tab = find(activity.getWindow().getDecorView(), title);
        // A missing tab fails with its title in the message.
        assertNotNull("no tab " + title, tab);
        return tab;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // The tab is the clickable view holding the title.
            View v = view;
            // Walks up from the text to the first clickable ancestor, or returns null if there is
            // none.
            while (v != null && !v.isClickable()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no view in this subtree shows the text.
        return null;
    }
}
