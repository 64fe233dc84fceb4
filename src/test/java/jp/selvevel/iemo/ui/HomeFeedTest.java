/*
 * Runs the home screen, and the article lists opened from it, against the stub server that AppTest
 * provides, and asserts on what the adapters hold rather than on drawn pixels. Each test launches
 * MainActivity and waits in homeFeed until the feed has arrived. It then reads rows through the
 * SectionAdapter that sits behind the list's HeaderViewListAdapter. In this feed a row whose
 * unread flag is set is a day header, and the read assertions treat a row's isPublic flag as its
 * read mark, so ids and read both lean on those two fields. Expected orders for the article lists
 * come from the server's store through serverArticles: newest first, unless another order leads.
 */
package jp.selvevel.iemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import iemo.stub.Store;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.HomeFeedItem;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.ui.adapter.ArticleAdapter;
import jp.selvevel.iemo.ui.adapter.SectionAdapter;

/** The home feed and the article lists reached from it. */
public class HomeFeedTest extends AppTest {

    /** Cover, day sections (with the day's pickup last) and the weekly ranking, from the server. */
    @Test
    public void homeFeedFromServer() {
        // The default zone is JVM-wide, so it is saved here and put back in the finally block;
        // without that, the zone would leak into every later test in the run.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));  // a device in Japan
        try {
            MainActivity main = launch().get();
            SectionAdapter feed = homeFeed(main);
            ListView list = (ListView) main.findViewById(R.id.list);

            // Only the first three texts on screen are pinned, in this order; the rest of the
            // screen's text is left to the assertions below.
            assertEquals(List.of("100均アイテムで作るキッチン収納", "926", "1"), texts(main).subList(0, 3));
            List<String> days = new ArrayList<>();
            for (int i = 0; i < feed.getCount(); i++) {
                // Rows with unread set are the day headers, so this loop gathers one heading per
                // day section.
                if (feed.getItem(i).unread) {
                    // A null convertView makes the adapter build a fresh view for the position, so
                    // the heading can be read without scrolling the list to it.
                    days.add(((TextView) feed.getView(i, null, list).findViewById(R.id.title)).getText().toString());
                }
            }
            // There are seven headings, newest day first, and only the two most recent carry a
            // relative word after the date.
            assertEquals(List.of("3月8日(日) 今日", "3月7日(土) 昨日", "3月6日(金)", "3月5日(木)", "3月4日(水)",
                    "3月3日(火)", "3月2日(月)"), days);
            // The first day: its articles, newest first, then its pickup in the banner card.
            assertEquals(List.of(3, 4, 1, 2), ids(feed, 1, 5));
            // Positions 1 to 4 are the first day's rows behind its header at position 0, with ids
            // 3, 4, 1 and 2. Position 4 is therefore the pickup, and it alone is checked for the
            // new flag.
            assertTrue(feed.getItem(4).isNew);

            // The week's ten most read articles, most read first.
            ViewGroup ranking = footer(list, 0).findViewById(R.id.custom_list);
            // Each ranking child carries its Article under tag_key_data, so the ids are read from
            // the views as built, in their on-screen order.
            List<Integer> weekly = new ArrayList<>();
            for (int i = 0; i < ranking.getChildCount(); i++) {
                weekly.add(((Article) ranking.getChildAt(i).getTag(R.id.tag_key_data)).articleId);
            }
            assertEquals(List.of(2, 3, 4, 6, 7, 8, 10, 11, 12, 21), weekly);

            // A row opens its article.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
            // List position 2 is one header view plus feed position 1, the first article row. The
            // click therefore starts the detail screen, recorded by the shadow as the next started
            // activity.
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The article travels as a serialized extra, not as an id, and its id must match the
            // row clicked, article 3.
            assertEquals(3, ((Article) detail.getSerializableExtra("extra_article_data")).articleId);
        } finally {
            // This runs even when an assertion above fails, so the default zone is always
            // restored.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * An opened row stays marked read at the next start, also once a new day has come on top and
     * moved its section down; the other rows stay unread.
     */
    @Test
    public void readMarksSurviveRestartAndNewDay() {
        // The controller is kept so that this first activity can be driven through pause, stop and
        // destroy before the restart.
        ActivityController<MainActivity> first = launch();
        SectionAdapter feed = homeFeed(first.get());
        // A fresh install starts with no row marked read.
        assertEquals(List.of(), read(feed));
        int row = 0;  // a row of the second day
        // Steps over the day headers and stops at article 5's row. The loop has no bound of its
        // own, so article 5 must be in the feed.
        while (feed.getItem(row).unread || feed.getItem(row).article.articleId != 5) {
            row++;
        }
        ListView list = (ListView) first.get().findViewById(R.id.list);
        // row + 1 turns the feed position into a list position past the single header view.
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, 0);
        assertEquals(List.of(5), read(feed));

        // An article dated the day after the feed's newest day, so that after the restart a new
        // section sits on top and every older row moves down.
        Store.Article next = new Store.Article();
        next.id = 26;
        next.title = "翌日の記事";
        next.accountId = 2;
        next.categoryId = 1;
        next.publishedAt = OffsetDateTime.parse("2015-03-09T10:00:00+09:00").toInstant().toEpochMilli();
        // Written straight into the server's store, so the app only sees the article through its
        // next fetch.
        server.store().articles.put(next.id, next);
        // The activity is torn down and the process restarted before the relaunch, so the read
        // mark has to outlive both.
        first.pause().stop().destroy();
        restartProcess();

        MainActivity main = launch().get();
        SectionAdapter again = homeFeed(main);
        // Polls until article 26 is among the rows, which shows that the new day has reached the
        // feed before the read marks are compared.
        waitFor("the new day", () -> ids(again, 0, again.getCount()).contains(26));
        // Article 5 is still the only read row although its position shifted, so the marks follow
        // the article, not the list position.
        assertEquals(List.of(5), read(again));
    }

    /** The weekly ranking's "see more" opens the popular articles, paged to the end. */
    @Test
    public void popularArticlesPagedToTheEnd() {
        MainActivity main = launch().get();
        homeFeed(main);
        // Footer 0 is the weekly ranking; its see-more button leads to the popular list.
        footer((ListView) main.findViewById(R.id.list), 0).findViewById(R.id.see_more).performClick();
        ArticleListActivity popular = follow(main, ArticleListActivity.class).get();
        assertEquals("人気のまとめ", popular.getSupportActionBar().getTitle());

        ArticleAdapter articles = articleList(popular);
        // The first page holds 20 articles.
        waitFor("the first page", () -> articles.getCount() == 20);
        pullAtTheEnd(popular);
        // The second pull adds 5, which gives 25 in all.
        waitFor("the second page", () -> articles.getCount() == 25);
        // A further pull at the end must add nothing, and no duplicates, which the full list
        // comparison below would show.
        pullAtTheEnd(popular);
        // The expected order is by page views, highest first, with ties broken newest first inside
        // serverArticles.
        assertEquals(serverArticles(a -> true, Comparator.comparingInt((Store.Article a) -> -a.pageview)),
                ids(articles));
    }

    /** From Home's search, a category and a tag each open their own articles. */
    @Test
    public void articlesByCategoryAndTag() {
        MainActivity main = launch().get();
        homeFeed(main);
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = follow(main, SearchActivity.class).get();
        ListView suggestions = (ListView) search.findViewById(R.id.list);
        // Waits for at least ten suggestions, so that both the category and the tag labels used
        // below are present.
        waitFor("the categories and tags", () -> suggestions.getAdapter().getCount() >= 10);

        // Goes by the visible label, because the positions of the suggestions are not fixed here.
        tap(suggestions, "収納");
        ArticleListActivity category = follow(search, ArticleListActivity.class).get();
        assertEquals("収納のまとめ", category.getSupportActionBar().getTitle());
        ArticleAdapter inCategory = articleList(category);
        waitFor("the category's articles", () -> inCategory.getCount() > 0);
        // The tapped category is category 2 on the server; its articles are expected newest first.
        assertEquals(serverArticles(a -> a.categoryId == 2, null), ids(inCategory));

        // The search screen and its list are still alive under the category screen, so the same
        // list is tapped again.
        tap(suggestions, "北欧");
        ArticleListActivity tag = follow(search, ArticleListActivity.class).get();
        ArticleAdapter tagged = articleList(tag);
        waitFor("the tag's articles", () -> tagged.getCount() > 0);
        // Tag 1 is the tapped tag, and its list is also expected newest first.
        assertEquals(serverArticles(a -> a.tags.contains(1), null), ids(tagged));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Waits for Home's feed from the server and returns it. */
    private static SectionAdapter homeFeed(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.list);
        // The wrapper's count includes the list's header and footer views, so waiting for more
        // than three entries waits past those fixed views for the feed rows.
        waitFor("the home feed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        // The cast fails if the list is not wrapped with headers or footers, which every caller
        // here relies on.
        return (SectionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A footer of the home list (0: the weekly ranking). */
    private static View footer(ListView list, int index) {
        // Footers follow the headers and every wrapped row, so index 0 is the first footer; for
        // example, one header and 40 rows put footer 0 at list position 41.
        return list.getAdapter().getView(list.getHeaderViewsCount() + ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter().getCount() + index, null, list);
    }

    /** The article ids of the feed's rows from one position to another, day headers left out. */
    private static List<Integer> ids(SectionAdapter feed, int from, int to) {
        List<Integer> out = new ArrayList<>();
        // from is inclusive and to is exclusive, so ids(feed, 1, 5) reads positions 1 to 4.
        for (int i = from; i < to; i++) {
            // Header rows have no article of their own, so they are skipped before the article is
            // read.
            if (!feed.getItem(i).unread) {
                out.add(feed.getItem(i).article.articleId);
            }
        }
        return out;
    }

    /** The article ids of the rows marked read. */
    private static List<Integer> read(SectionAdapter feed) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < feed.getCount(); i++) {
            HomeFeedItem item = feed.getItem(i);
            // Only non-header rows are looked at, and isPublic is the flag that these tests read
            // as the mark of an opened row.
            if (!item.unread && item.isPublic) {
                out.add(item.article.articleId);
            }
        }
        return out;
    }

    private static ArticleAdapter articleList(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Does not wait; the callers poll the returned adapter's count themselves.
        return (ArticleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<Integer> ids(ArticleAdapter adapter) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i).articleId);
        }
        return out;
    }

    /** The server's articles that pass the filter, in the given order after newest first. */
    private List<Integer> serverArticles(Predicate<Store.Article> filter, Comparator<Store.Article> order) {
        // Newest first means publishedAt descending, and among equal times the larger id first,
        // both done by negating the key.
        Comparator<Store.Article> newest = Comparator.comparingLong((Store.Article a) -> -a.publishedAt)
                .thenComparing(a -> -a.id);
        // A given order leads, and newest first only breaks its ties; with null, newest first is
        // the whole order.
        return server.store().articles.values().stream().filter(filter)
                .sorted(order == null ? newest : order.thenComparing(newest))
                .map(a -> a.id).collect(Collectors.toList());
    }

    /** Taps the suggestion with the given label. */
    private static void tap(ListView list, String label) {
        SearchSuggestionAdapter adapter = (SearchSuggestionAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The first suggestion with an equal title wins. When no title matches, the loop ends
            // and the AssertionError below is thrown.
            if (label.equals(adapter.getItem(i).title)) {
                // The position is passed as the row id as well.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no suggestion " + label);
    }

    /** Scrolls the list to its end and pulls up there, as a user asks for more. */
    private static void pullAtTheEnd(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The list is scrolled to its last entry first, because a pull-up only counts once the
        // list is at its end.
        list.setSelection(list.getAdapter().getCount() - 1);
        // Idling lets the selection and layout run, so the refresh layout has a real width and
        // height before the touches below.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = activity.findViewById(R.id.refresh_layout);
        // The drag starts at the horizontal middle, 10 pixels above the layout's bottom edge.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms and 40 pixels apart, carry the finger 400 pixels upwards.
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
        }
        // The finger is lifted 400 pixels above the start, 110 ms after it went down.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 400, 0));
        // Runs the load that the pull started and its callbacks, so the caller can poll the
        // adapter's count.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
