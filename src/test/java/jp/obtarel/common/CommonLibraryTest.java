/*
 * Exercises jp.obtarel.common pieces the way the app uses them, against the ApiServer started by
 * AppTest. The areas covered are cached list providers with their adapters, raw ApiRequest
 * outcomes, list fragments, persistence, date pickers, the web page activity and several custom
 * views. fetchData, fetchMore and send turn asynchronous callbacks into blocking calls: each
 * stores the result in a small recording class and waits for it to be set. searchFor does the same
 * for a search result fragment. The test that stops the server restarts it in a finally block.
 */
package jp.obtarel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiRequest;
import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.Md5Utils;
import jp.obtarel.common.util.Preferences;
import jp.obtarel.common.widget.DatePickerCallback;
import jp.obtarel.common.widget.DatePickerFragment;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.obtarel.common.widget.FixedTabsView;
import jp.obtarel.common.widget.ObservableScrollView;
import jp.obtarel.common.widget.ObservableStaggeredGridView;
import jp.obtarel.common.widget.TabItemAdapter;
import jp.obtarel.common.widget.TabItemView;
import jp.obtarel.common.widget.WebViewActivity;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.data.cache.MyScrapBook;
import jp.selvevel.iemo.data.cache.PhotoCategoryCache;
import jp.selvevel.iemo.data.cache.ArticleListLoader;
import jp.selvevel.iemo.model.Album;
import jp.selvevel.iemo.ui.AccountSettingActivity;
import jp.selvevel.iemo.ui.MainActivity;
import jp.selvevel.iemo.ui.SearchActivity;
import jp.selvevel.iemo.ui.fragment.ArticleListFragment;
import jp.selvevel.iemo.ui.fragment.PictureListFragment;
import jp.selvevel.iemo.ui.adapter.ArticleAdapter;

import iemo.stub.ApiServer;

/**
 * What the app's lists rest on in jp.obtarel.common, against the replacement server
 * (25 articles, 20 a page).
 */
public class CommonLibraryTest extends AppTest {

    /** What a provider reported; null until it reports. */
    static final class Fetch implements FetchCallback {
        /**
         * Boxed so that null can mean no answer yet, which fetchData and fetchMore wait on.
         */
        Boolean success;

        @Override
        public void onFetchComplete(boolean success) {
            this.success = success;
        }
    }

    /**
     * fetchData reloads from the first page, while fetchMore asks for the next page. Both block
     * until the callback fires and then return its success flag.
     */
    static boolean fetchData(CachedListProvider<?> provider) {
        Fetch fetch = new Fetch();
        provider.fetchData(fetch);
        waitFor("the provider's answer", () -> fetch.success != null);
        return fetch.success;
    }

    static boolean fetchMore(CachedListProvider<?> provider) {
        Fetch fetch = new Fetch();
        provider.fetch(fetch);
        waitFor("the provider's next page", () -> fetch.success != null);
        return fetch.success;
    }

    static String rowTitle(ArticleAdapter adapter, int position) {
        // A throwaway ListView serves as the parent so getView can inflate the row. Passing null
        // as convertView forces a fresh row every time.
        ListView parent = new ListView(AppContext.getContext());
        return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void articleListPagesToItsEndAndTheAdapterShowsEveryRow() {
        ArticleListLoader articles = new ArticleListLoader();
        ArticleAdapter adapter = new ArticleAdapter(articles);

        // With 25 articles at 20 a page, the first fetch yields 20 rows, and hasMore is true
        // because the page was full.
        assertTrue(fetchData(articles));
        assertEquals(20, adapter.getCount());
        assertEquals("100均アイテムで作るキッチン収納", rowTitle(adapter, 0));
        assertTrue("a full page leaves more to load", articles.hasMore());

        // The second page holds the remaining 5, so 20 + 5 = 25 rows, and that short page ends
        // paging.
        assertTrue(fetchMore(articles));
        assertEquals("page 2 is appended after page 1", 25, adapter.getCount());
        assertEquals("100均アイテムで作るキッチン収納", rowTitle(adapter, 0));
        assertEquals("季節の模様替え", rowTitle(adapter, 24));
        assertFalse("a short page ends the list", articles.hasMore());

        // A fetch past the end answers synchronously, so end.success is checked without waiting.
        Fetch end = new Fetch();
        articles.fetch(end);
        assertEquals("past the end, success is reported at once", Boolean.TRUE, end.success);
        assertEquals(25, adapter.getCount());

        // Reloading drops the appended page, taking 25 rows back to 20.
        assertTrue(fetchData(articles));
        assertEquals("a reload starts again from page 1", 20, adapter.getCount());
        assertTrue(articles.hasMore());
    }

    @Test
    public void cachedCategoriesSurviveARestartOfflineUntilADayHasPassed() {
        // The list is fetched, counted and written out while the server is up, so the restarted
        // cache below has something to read.
        PhotoCategoryCache categories = new PhotoCategoryCache();
        assertTrue(fetchData(categories));
        assertEquals(4, categories.getCount());
        categories.persist();

        server.stop();
        try {
            // A new instance already holds the persisted list right after construction, before any
            // fetch.
            PhotoCategoryCache restarted = new PhotoCategoryCache();
            assertEquals("read back from the cache file", 4, restarted.getCount());
            assertEquals("リビング", restarted.getItems().get(0).label);
            assertTrue("within a day no request is needed", fetchData(restarted));
            assertEquals(4, restarted.getCount());

            // Moves the stored save time two days back so the cache counts as stale. With the
            // server down, the refetch then fails.
            Preferences.putLong("photo_categories_save_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
            assertFalse("a day later the list is asked for again", fetchData(restarted));
            assertEquals("a failed reload keeps the cached list", 4, restarted.getCount());
        } finally {
            // Restarted in finally so that a failing assertion does not leave later tests without
            // a server.
            server = ApiServer.start(ApiServer.DEFAULT_PORT);
        }
    }

    /** What one ApiRequest delivered to its callback. */
    static final class Answer implements ApiCallback {
        JSONObject body;
        boolean failed;
        /**
         * When this is set, onSuccess reads a missing key first. It throws before body is stored,
         * and the test expects onError to follow.
         */
        final boolean throwOnSuccess;

        Answer(boolean throwOnSuccess) {
            this.throwOnSuccess = throwOnSuccess;
        }

        @Override
        public void onSuccess(ApiResult result) throws org.json.JSONException {
            if (throwOnSuccess) {
                result.getResponse().getJSONArray("no_such_key");
            }
            body = result.getResponse();
        }

        @Override
        public void onError(ApiError error) {
            failed = true;
        }

        /**
         * An answer counts once either callback has run, and send waits on this.
         */
        boolean answered() {
            return body != null || failed;
        }
    }

    /**
     * mode picks how the response is parsed: array sets setReturnsArray, text sets
     * setReturnsPlainText, and any other value, such as object, leaves both off.
     */
    static Answer send(int method, String url, JSONObject params, String mode, boolean throwOnSuccess) {
        Answer answer = new Answer(throwOnSuccess);
        ApiRequest request = new JsonApiRequest(method, url, url, new ApiResponseHandler(answer));
        ApiRequests.applyHeaders(request).setParams(params)
                .setReturnsArray("array".equals(mode)).setReturnsPlainText("text".equals(mode)).send();
        waitFor("the answer from " + url, answer::answered);
        return answer;
    }

    @Test
    public void apiRequestSucceedsOnlyOn200Or201WithTheExpectedBody() throws Exception {
        String api = AppConfig.getApiServer();
        String base = AppConfig.getBaseServer();

        Answer ok = send(0, api + "/articles/1", null, "object", false);
        assertEquals("北欧インテリアで作る明るいリビング", ok.body.getString("title"));

        JSONObject signUp = new JSONObject().put("email", "saburo@example.com").put("password", "saburopass1");
        // The sign-up is answered with 201 and a token, and a non-empty auth_token shows that the
        // body was parsed.
        Answer created = send(1, api + ApiUrls.SIGNUP, signUp, "object", false);
        assertFalse("201 counts as success", created.failed);
        assertTrue(created.body.getString("auth_token").length() > 0);

        assertTrue("404 is an error", send(0, api + "/articles/9999", null, "object", false).failed);
        assertTrue("401 is an error", send(0, api + ApiUrls.ACCOUNT_MYSELF, null, "object", false).failed);

        // The same HTML page fails in object mode and succeeds in text mode, where the body is
        // wrapped under plain_text.
        assertTrue("an HTML page is not JSON", send(0, base + "/agreement", null, "object", false).failed);
        Answer text = send(0, base + "/agreement", null, "text", false);
        assertTrue(text.body.getString("plain_text").contains("利用規約"));

        Answer array = send(0, api + "/articles", null, "array", false);
        // extractArrayData pulls the array back out of the wrapping object, and a full first page
        // has 20 articles.
        assertEquals(20, ApiRequest.extractArrayData(array.body).length());
        assertTrue("an object where an array is expected", send(0, api + "/articles/1", null, "array", false).failed);

        // The request succeeds at the HTTP level, but the callback's own JSONException turns it
        // into onError.
        Answer thrown = send(0, api + "/articles/1", null, "object", true);
        assertTrue("a success callback that throws is told of an error", thrown.failed);
    }

    static ArticleListFragment searchFor(String word) {
        // Builds the ACTION_SEARCH intent a system search would deliver, with the word under
        // SearchManager.QUERY.
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word)
                .setClass(AppContext.getContext(), SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ArticleListFragment[] list = new ArticleListFragment[1];
        // Waits until content_frame holds a fragment whose child fragment tagged RESULT exists,
        // has a view and is no longer refreshing. The one-element array lets the lambda hand that
        // fragment out.
        waitFor("the answer to " + word, () -> {
            Fragment result = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            list[0] = result == null ? null
                    : (ArticleListFragment) result.getChildFragmentManager().findFragmentByTag("RESULT");
            return list[0] != null && list[0].getView() != null && !list[0].isRefreshing();
        });
        return list[0];
    }

    @Test
    public void aListShowsItsEmptyNoticeOnlyWhenNothingIsFound() {
        // A word that no article matches gives the empty notice, and the notice text includes the
        // searched word.
        ArticleListFragment none = searchFor("zzz");
        assertTrue(texts(none.getView()).contains("「zzz」に一致するまとめは見つかりませんでした"));

        ArticleListFragment found = searchFor("北欧");
        List<String> shown = texts(found.getView());
        assertTrue(shown.contains("北欧インテリアで作る明るいリビング"));
        // The notice must be absent when rows are found; this is checked with the same wording for
        // the new word.
        assertFalse(shown.contains("「北欧」に一致するまとめは見つかりませんでした"));

        // A list whose view is destroyed and created again (detached, then attached) loads again.
        FragmentManager manager = found.getFragmentManager();
        // commitNow runs each transaction synchronously, so the view is gone after detach and
        // rebuilt after attach before the wait starts.
        manager.beginTransaction().detach(found).commitNow();
        manager.beginTransaction().attach(found).commitNow();
        waitFor("the list loaded again", () -> !found.isRefreshing());
        assertTrue(texts(found.getView()).contains("北欧インテリアで作る明るいリビング"));
    }

    /** An offset set on a list fragment that has no arguments yet still places its first rows. */
    @Test
    public void aListKeepsAnInitialOffsetSetBeforeItHasArguments() {
        MainActivity main = launch().get();
        PictureListFragment photos = new PictureListFragment();
        // The offset is set before the fragment is added, which is the case the spacer header must
        // survive.
        photos.setInitialOffset(200);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, photos).commitNow();
        ObservableStaggeredGridView grid = (ObservableStaggeredGridView) photos.getView().findViewById(R.id.grid);
        assertEquals("the offset spacer", 1, grid.getHeaderViewsCount());
    }

    /** My scrap books after they were written out (the app leaving): a new book is still added. */
    @Test
    public void aCachedListTakesNewRowsAfterItWasPersisted() {
        // MyScrapBook is a shared instance, so earlier rows may be present, and only the last two
        // names are compared.
        MyScrapBook books = MyScrapBook.getInstance();
        books.append(album("リビングの参考"));
        books.persist();
        books.append(album("玄関"));
        List<String> names = books.getItems().stream().map(a -> a.name).collect(Collectors.toList());
        assertEquals(List.of("リビングの参考", "玄関"), names.subList(names.size() - 2, names.size()));
    }

    static Album album(String name) {
        Album album = new Album(false);
        album.name = name;
        return album;
    }

    /** The digest has two hex digits for every byte, as the standard MD5 hex string does. */
    @Test
    public void md5HexIsTheStandardDigest() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5Hex(""));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", Md5Utils.md5Hex("The quick brown fox jumps over the lazy dog"));
    }

    /** What a date picker reported. */
    static final class Picked implements DatePickerCallback {
        /**
         * Records each callback in order, with dates as year-month-day and the month exactly as
         * passed. A list holding only cancelled therefore proves that no date was reported.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onDateChosen(int year, int month, int day) {
            calls.add(year + "-" + month + "-" + day);
        }

        @Override
        public void onCancelled() {
            calls.add("cancelled");
        }
    }

    /** The picker opens on the given month (1-12); cancelling reports no date (the confirm: AccountTest). */
    @Test
    public void datePickerReportsNoDateWhenCancelled() {
        MainActivity activity = launch().get();
        Picked picked = new Picked();

        // Month 4 is passed one-based, while DatePicker counts months from 0, hence the expected
        // 3.
        DatePickerFragment.show(activity, 1985, 4, 12, picked);
        // Idling the main looper lets the dialog fragment show before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("month 4 opens as April", 3, dialog.getDatePicker().getMonth());
        // The date is changed before cancelling, so the test would catch a picker that reports the
        // edited date on cancel.
        dialog.updateDate(1981, 0, 2);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancelled"), picked.calls);
    }

    /** The account screen recreated (a rotation) while its birthday picker is open still gets the date. */
    @Test
    public void datePickerReportsToTheRecreatedScreen() {
        MainActivity main = launch().get();
        // logIn, clickDrawerItem and follow come from AppTest and open the account screen as a
        // logged-in user.
        logIn(main, "taro", "taropass1");
        clickDrawerItem(main, R.string.account);
        ActivityController<AccountSettingActivity> settings = follow(main, AccountSettingActivity.class);
        // The form loads asynchronously, so the test waits for the stored birthday text before
        // tapping the item.
        waitFor("the account form", () -> "1985年4月12日".equals(birthday(settings.get())));
        settings.get().findViewById(R.id.birthday_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity while the picker is open. The dialog read
        // afterwards must then report to the new instance.
        settings.recreate();
        waitFor("the account form again", () -> "1985年4月12日".equals(birthday(settings.get())));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so the 5 here is saved and shown as month 6.
        picker.updateDate(1990, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the birthday saved", () -> "1990年6月20日".equals(birthday(settings.get())));
    }

    static String birthday(AccountSettingActivity settings) {
        return ((TextView) settings.findViewById(R.id.birthday)).getText().toString();
    }

    /** A mail link in the web page, on a device with no mail app, leaves the page as it is. */
    @Test
    public void aMailLinkWithNoMailAppDoesNotCrash() {
        Intent intent = new Intent(AppContext.getContext(), WebViewActivity.class)
                .putExtra("extra_url", AppConfig.getBaseServer() + "/agreement").putExtra("extra_title", "");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // checkActivities makes starting an activity with no handler fail, as it would on a device
        // without a mail app.
        shadowOf(page.getApplication()).checkActivities(true);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The client must claim the mailto url and must survive the failed start without finishing
        // the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@example.com"));
        assertFalse(page.isFinishing());
    }

    /** Tabs that take dividers after they were built, then shrink, keep one divider between two tabs. */
    @Test
    public void tabsSwitchedToDividersThenShrunk() {
        // A one-element array lets the anonymous adapter read a count that the test changes later.
        int[] count = {3};
        TabItemAdapter titles = new TabItemAdapter(new int[] {R.string.article, R.string.picture, R.string.account}) {
            @Override
            public int getCount() {
                return count[0];
            }

            @Override
            public TabItemView getTabView(int position, TabItemView item, ViewGroup container) {
                item = item != null ? item : new TabItemView(AppContext.getContext());
                item.setText(getTitle(position));
                return item;
            }
        };
        FixedTabsView tabs = new FixedTabsView(AppContext.getContext());
        tabs.setAdapter(titles);
        // Dividers are switched on after the adapter has already built its tabs, so 3 tabs and 2
        // dividers make 5 children.
        tabs.setUseDivider(true);
        assertEquals("tab, divider, tab, divider, tab", 5, tabs.getChildCount());
        count[0] = 2;
        titles.notifyDataSetChanged();
        // After shrinking to 2 tabs the children are tab, divider, tab, so 2 + 1 = 3.
        assertEquals(3, tabs.getChildCount());
        // Only the tab titles appear among the texts, in adapter order.
        assertEquals(List.of("まとめ", "写真"), texts(tabs));
    }

    /** A scroll view tells its listeners of each scroll and scrolls to an absolute position. */
    @Test
    public void aScrollViewReportsItsScrolls() {
        ObservableScrollView scroll = new ObservableScrollView(AppContext.getContext());
        android.view.View content = new android.view.View(AppContext.getContext());
        content.setMinimumHeight(2000);
        scroll.addView(content);
        // Measured and laid out at 100 by 500 over 2000 of content, the view has 2000 − 500 = 1500
        // of scroll range, enough for both 120 and 300.
        scroll.measure(android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(500, android.view.View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 500);
        List<Integer> seen = new ArrayList<>();
        // The listener records only the new y of each scroll.
        scroll.addOnScrollChangedListener((view, x, y, dx, dy) -> seen.add(y));
        scroll.scrollTo(0, 120);
        // scrollToY goes to an absolute position, so from 120 it lands on 300 rather than 420.
        scroll.scrollToY(300);
        assertEquals(List.of(120, 300), seen);
        assertEquals(300, scroll.getCurrentScrollY());
    }

    @Test
    public void anImageShownSquareCanTurnRoundAndStillDraws() {
        // A recycled avatar: a pro user's square image, then a row of a user whose avatar is round
        // (ViewHelper.loadRoundedImage turns rounding on before the new image arrives).
        EnhancedImageView avatar = new EnhancedImageView(AppContext.getContext());
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        avatar.setImageBitmap(image);
        // Rounding is switched on after the image is already set, the order a recycled avatar goes
        // through.
        avatar.setRounded(true);
        assertNotNull(avatar.getDrawable());
        avatar.layout(0, 0, 40, 40);
        // Drawing after setRounded(true) must not throw; apart from the non-null drawable, the
        // test asserts nothing further.
        avatar.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }
}
