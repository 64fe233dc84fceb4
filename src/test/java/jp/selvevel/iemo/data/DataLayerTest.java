package jp.selvevel.iemo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import iemo.stub.Store;
import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.ReadHistoryStore;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.auth.AuthRequests;
import jp.selvevel.iemo.data.cache.ActivityCountCache;
import jp.selvevel.iemo.data.cache.ArticleCalendarCache;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.data.cache.NotificationCache;
import jp.selvevel.iemo.data.cache.PageDetailCache;
import jp.selvevel.iemo.model.ActionType;
import jp.selvevel.iemo.model.Activity2;
import jp.selvevel.iemo.model.ContentDetail;
import jp.selvevel.iemo.model.Notification;
import jp.selvevel.iemo.model.Tag;
import jp.selvevel.iemo.model.User;
import jp.selvevel.iemo.ui.adapter.ArticleAdapter2;
import jp.selvevel.iemo.ui.adapter.SectionAdapter;

/**
 * Issue 6: the parse rules and cache behaviour the app's jobs rest on, through the data layer's
 * own caches against the replacement server.
 */
public class DataLayerTest extends AppTest {

    @After
    public void logOutLeftover() {
        // The session is process-wide: leave none behind for the next test.
        if (AccountSession.isLoggedIn()) {
            AccountSession.logout();
        }
    }

    static final class Fetch implements FetchCallback {
        Boolean success;

        @Override
        public void onFetchComplete(boolean success) {
            this.success = success;
        }
    }

    static boolean fetchData(CachedListProvider<?> provider) {
        Fetch fetch = new Fetch();
        provider.fetchData(fetch);
        waitFor("the provider's answer", () -> fetch.success != null);
        return fetch.success;
    }

    static void logInAsTaro() {
        Boolean[] result = new Boolean[1];
        AuthRequests.logIn("taro@example.com", "taropass1", success -> result[0] = success);
        waitFor("the login", () -> result[0] != null);
        assertTrue(result[0]);
    }

    Store.User user(String name) {
        for (Store.User u : server.store().users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        throw new AssertionError("no user " + name);
    }

    int devices() {
        synchronized (server.store()) {
            return server.store().devices.size();
        }
    }

    static View row(android.widget.ListAdapter adapter, int position) {
        return adapter.getView(position, null, new ListView(IemoApp.getInstance()));
    }

    static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void articlePageReadsItsHeaderAndShowsEveryBlockType() {
        PageDetailCache cache = new PageDetailCache(1);
        ArticleAdapter2 blocks = new ArticleAdapter2(IemoApp.getInstance(), cache);
        assertTrue(fetchData(cache));

        ContentDetail page = cache.getPage();
        assertEquals("北欧インテリアで作る明るいリビング", page.title);
        assertEquals("/articles/1", page.url);
        assertEquals("published_at 2015-03-08T09:00:00.000+0900", 1425772800, page.timestamp);
        assertEquals(server.store().articles.get(1).pageview, page.pvCount);
        assertEquals(2, page.scrapCount);
        assertEquals("hanako", page.user.name);
        assertEquals("北欧", page.tags.get(0).name);
        assertEquals(1, page.category.categoryId);
        assertEquals("インテリア", page.category.label);

        assertEquals(7, blocks.getCount());
        assertEquals("北欧インテリアで作る明るいリビングのポイント", text(row(blocks, 0), R.id.title));
        assertEquals("北欧インテリアで作る明るいリビングについて、すぐに試せる方法を紹介します。", text(row(blocks, 1), R.id.text));
        View photo = row(blocks, 2);
        assertEquals("北欧風のリビング", text(photo, R.id.title));
        assertEquals("写真: 北欧風のリビング", text(photo, R.id.text));
        assertEquals("the sponsor logo is shown", View.VISIBLE, photo.findViewById(R.id.special_logo).getVisibility());
        assertEquals("http://127.0.0.1:18765/", text(photo, R.id.original_domain));
        assertEquals("詳しく見る", text(row(blocks, 3), R.id.text));
        View video = row(blocks, 4);
        assertEquals("動画で見る北欧インテリアで作る明るいリビング", text(video, R.id.title));
        assertEquals("dQw4w9WgXcQ", video.findViewById(R.id.video).getTag(R.id.tag_video_id));
        View tweet = row(blocks, 5);
        assertEquals("新しい記事: 北欧インテリアで作る明るいリビング", text(tweet, R.id.text));
        assertEquals("iemo_jp", text(tweet, R.id.user_screen_name));
        assertEquals("@iemo", text(tweet, R.id.user_name));

        PageDetailCache plain = new PageDetailCache(2);
        ArticleAdapter2 plainBlocks = new ArticleAdapter2(IemoApp.getInstance(), plain);
        assertTrue(fetchData(plain));
        assertEquals("a photo without a logo shows none", View.GONE,
                row(plainBlocks, 2).findViewById(R.id.special_logo).getVisibility());

        PageDetailCache missing = new PageDetailCache(9999);
        assertFalse("a page the server does not have (404) fails", fetchData(missing));
        assertNull(missing.getPage());
    }

    @Test
    public void homeShowsItsDaysNewestFirstAndKeepsReadMarksAcrossAReload() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            ArticleCalendarCache home = new ArticleCalendarCache();
            SectionAdapter rows = new SectionAdapter(home);
            assertTrue(fetchData(home));

            List<String> headers = new ArrayList<>();
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.getItem(i).unread) {
                    headers.add(text(row(rows, i), R.id.title));
                }
            }
            assertEquals(List.of("3月8日(日) 今日", "3月7日(土) 昨日", "3月6日(金)", "3月5日(木)",
                    "3月4日(水)", "3月3日(火)", "3月2日(月)"), headers);
            assertEquals(3, home.getCover().articleId);
            // 8 March: articles 3, 4 and 1, then the pickup (article 2); 7 March's header follows.
            assertEquals(3, rows.getItem(1).article.articleId);
            assertEquals(2, rows.getItem(4).article.articleId);
            assertTrue(rows.getItem(4).isNew);
            assertEquals(0, home.getPosition(0));
            assertEquals(5, home.getPosition(1));

            // Opening article 4 marks it read, as the home list's tap does.
            Activity2 opened = rows.getItem(2);
            assertEquals(4, opened.article.articleId);
            ReadHistoryStore.getInstance().markRead(opened.article.articleId, opened.position);
            assertTrue(fetchData(home));
            assertTrue("still read after a reload", rows.getItem(2).isPublic);
            assertFalse(rows.getItem(1).isPublic);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void loginLoadsMyAccountAndUnreadCountAndLogoutLetsGoOfThem() {
        Store.User taro = user("taro");
        long unread = server.store().activities.values().stream().filter(a -> a.userId == taro.id && !a.seen).count();
        logInAsTaro();
        waitFor("the unread count", () -> ((Tag) ActivityCountCache.getInstance().getData()).id == unread);
        waitFor("the push device registered", () -> devices() == 1);

        Fetch account = new Fetch();
        MyUserData.getInstance().fetchData(account);
        waitFor("my account", () -> account.success != null);
        User me = MyUserData.getInstance().getData();
        assertEquals("birthday 1985-04-12", List.of(1985, 4, 12), List.of(me.birthYear, me.birthMonth, me.birthDay));
        assertEquals(1302, me.metroId);

        // A notification arrives; the next start asks for the count again.
        server.store().activities.values().stream().filter(a -> a.userId == taro.id && a.seen).findFirst().get().seen = false;
        launch();
        waitFor("the new unread count", () -> ((Tag) ActivityCountCache.getInstance().getData()).id == unread + 1);

        // Seeing the notifications clears the count here and on the server.
        ActivityCountCache.getInstance().reload();
        waitFor("the count cleared", () -> ((Tag) ActivityCountCache.getInstance().getData()).id == 0);
        assertTrue(server.store().activities.values().stream().filter(a -> a.userId == taro.id).allMatch(a -> a.seen));

        server.store().activities.values().stream().filter(a -> a.userId == taro.id).findFirst().get().seen = false;
        ActivityCountCache.refreshCount();
        waitFor("the count again", () -> ((Tag) ActivityCountCache.getInstance().getData()).id == 1);
        AccountSession.logout();
        assertEquals("logged out, no count is shown", 0, ((Tag) ActivityCountCache.getInstance().getData()).id);
        waitFor("the push device unregistered", () -> devices() == 0);
    }

    @Test
    public void notificationsPageUntilAShortPageAndKeepTheThankState() {
        Store store = server.store();
        Store.User taro = user("taro");
        List<Store.Activity> mine = new ArrayList<>();
        for (Store.Activity a : store.activities.values()) {
            if (a.userId == taro.id) {
                mine.add(a);
            }
        }
        for (int i = 0; mine.size() + i < 25; i++) {
            Store.Activity copy = new Store.Activity();
            Store.Activity from = mine.get(i % mine.size());
            copy.id = 9000 + i;
            copy.userId = from.userId;
            copy.actorId = from.actorId;
            copy.type = from.type;
            copy.refId = from.refId;
            copy.otherId = from.otherId;
            copy.createdAt = from.createdAt - 1000L * (i + 1);
            store.activities.put(copy.id, copy);
        }
        logInAsTaro();

        NotificationCache notifications = new NotificationCache();
        assertTrue(fetchData(notifications));
        assertEquals(20, notifications.getCount());
        assertTrue(notifications.hasMore());
        Fetch more = new Fetch();
        notifications.fetch(more);
        waitFor("page 2", () -> more.success != null);
        assertEquals(25, notifications.getCount());
        assertFalse("a short page ends the list", notifications.hasMore());
        Fetch end = new Fetch();
        notifications.fetch(end);
        assertEquals("past the end, success is reported at once", Boolean.TRUE, end.success);

        boolean thanked = false;
        boolean unthanked = false;
        for (Notification n : notifications.getItems()) {
            if (n.actionType == ActionType.LIKE) {
                thanked |= n.userId > 0;
                unthanked |= n.userId == -1;
            }
            assertTrue("created_at is read", n.createdAt > 1420000000);
        }
        assertTrue("a thanked like keeps its thank id", thanked);
        assertTrue("a like not yet thanked reads -1", unthanked);
        assertTrue(notifications.hasUnreadLikes());
    }
}
