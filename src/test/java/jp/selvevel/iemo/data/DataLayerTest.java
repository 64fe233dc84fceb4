/*
 * Checks the data layer's parse rules and cache behaviour by calling a data-layer cache directly,
 * with no screen in between. fetchData is the bridge: it starts a provider's fetch and drives the
 * main looper until the callback reports success or failure. The test asserts on the page detail
 * cache for an article the server has and for one it lacks.
 */
package jp.selvevel.iemo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.data.cache.PageDetailCache;
import jp.selvevel.iemo.model.ContentDetail;

/**
 * The parse rules and cache behaviour the app's jobs rest on, through the data layer's
 * own caches against the replacement server. (The home feed, the unread count and the
 * notification list are checked through their screens: HomeFeedTest, MainActivityTest,
 * NotificationTest; the paging rule in CommonLibraryTest.)
 */
public class DataLayerTest extends AppTest {

    /**
     * success stays null until the callback fires, which lets the wait tell "no answer yet" apart
     * from a failure.
     */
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
        // waitFor runs the main looper between checks, so a callback posted there gets delivered.
        waitFor("the provider's answer", () -> fetch.success != null);
        // The unboxing cannot hit null here: waitFor returns only after success has been set.
        return fetch.success;
    }

    /** The page header's fields the screen does not show verbatim; a page the server lacks fails. */
    @Test
    public void articlePageReadsItsHeaderAndAMissingPageFails() {
        PageDetailCache cache = new PageDetailCache(1);
        assertTrue(fetchData(cache));

        ContentDetail page = cache.getPage();
        assertEquals("/articles/1", page.url);
        assertEquals("published_at 2015-03-08T09:00:00.000+0900", 1425772800, page.timestamp);
        // The expected count comes from the server's own record, so the check does not depend on
        // the seeded value.
        assertEquals(server.store().articles.get(1).pageview, page.pvCount);
        assertEquals(2, page.scrapCount);
        assertEquals(1, page.category.categoryId);
        assertEquals("インテリア", page.category.label);

        // The server's store has no id 9999, so the fetch reports false and the cache keeps no
        // page.
        PageDetailCache missing = new PageDetailCache(9999);
        assertFalse("a page the server does not have (404) fails", fetchData(missing));
        assertNull(missing.getPage());
    }
}
