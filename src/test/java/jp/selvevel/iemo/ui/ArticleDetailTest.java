/*
 * These tests drive the article detail screen the way a user reaches it. openFromHome starts the
 * app, finds the article's row in the home feed, taps it and builds the detail activity from the
 * intent that the tap recorded. The row, blockTypes and showcase helpers then look up laid-out
 * rows by block type, read the model's block order and search the view tree for the tutorial
 * overlay. Every outgoing action is checked through nextStarted, which takes recorded intents in
 * order, so each click is read back once before the next click. detailController outlives
 * openFromHome so a test can pause and resume the screen later.
 */
package jp.selvevel.iemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.obtarel.common.widget.YouTubeFullscreenActivity;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.HomeFeedItem;
import jp.selvevel.iemo.model.ArticleBlock;
import jp.selvevel.iemo.model.BlockType;

/**
 * Article detail: read, video, links, scrap, share, each reached
 * from the home feed as a user reaches it. The screen is tall so that every row is laid out.
 */
@Config(qualifiers = "w360dp-h4000dp")
public class ArticleDetailTest extends AppTest {
    /**
     * Set on every openFromHome call. The scrap test pauses and resumes it after login so the
     * detail screen goes through its resume path again.
     */
    private ActivityController<ArticleDetailActivity> detailController;

    /** Launches the app, taps the home feed row of the article and opens what the tap started. */
    private ArticleDetailFragment openFromHome(int articleId) {
        MainActivity main = launch().get();
        // Waits for more than eight visible texts so that the adapter is filled before it is
        // searched.
        waitFor("the home feed", () -> texts(main).size() > 8);
        ListView list = (ListView) main.findViewById(R.id.list);
        int position = -1;
        // The loop stops at the first match because the condition also tests position. Rows that
        // are not HomeFeedItem, or that have no article, are skipped, and an absent article fails
        // the assert below.
        for (int i = 0; i < list.getAdapter().getCount() && position == -1; i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HomeFeedItem && ((HomeFeedItem) item).article != null
                    && ((HomeFeedItem) item).article.articleId == articleId) {
                position = i;
            }
        }
        assertTrue("article " + articleId + " in the home feed", position != -1);
        // A null view and an id of 0 are passed, so the click listener gets only the position.
        list.performItemClick(null, position, 0);
        // The tap only records an intent. setup() runs create, start and resume on a new activity
        // built from it, so the fragment exists afterwards.
        detailController = Robolectric.buildActivity(ArticleDetailActivity.class, nextStarted()).setup();
        ArticleDetailFragment fragment = (ArticleDetailFragment) detailController.get().fragment;
        // A non-null page means the article has loaded. idle then runs the main-looper work it
        // posted, so the rows are bound before the method returns.
        waitFor("the article", () -> fragment.articleModel.getPage() != null);
        idle();
        return fragment;
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, such as layout passes and posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // The shadow removes the intent it returns and gives null when nothing was started, hence
        // the assert.
        Intent intent = shadowOf(IemoApp.getInstance()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    /** The laid-out list row showing the n-th block of the given type. */
    private static View row(ArticleDetailFragment fragment, BlockType type, int n) {
        ListView list = (ListView) fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that are laid out are searched, which is why the class asks for a very
            // tall screen.
            Object data = list.getChildAt(i).getTag(R.id.tag_key_data);
            // n is decremented only on rows of the matching type, because of the short-circuit.
            // For n = 1, the first IMAGE row tests 1 == 0, which is false, and leaves n at 0; the
            // second IMAGE row tests 0 == 0 and is returned.
            if (data instanceof ArticleBlock && ((ArticleBlock) data).blockType == type && n-- == 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type + " row");
    }

    private static List<BlockType> blockTypes(ArticleDetailFragment fragment) {
        List<BlockType> types = new ArrayList<>();
        // Reads the model rather than the views, so blocks that are not laid out are counted too.
        for (ArticleBlock block : fragment.articleModel.getItems()) {
            types.add(block.blockType);
        }
        return types;
    }

    /**
     * Depth-first search that returns the first ShowcaseView found, or null when the tree has
     * none.
     */
    private static ShowcaseView showcase(View view) {
        if (view instanceof ShowcaseView) {
            return (ShowcaseView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShowcaseView found = showcase(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The article's header, blocks, tags, related articles and ad slots, and the tutorial once. */
    @Test
    public void readsArticleFromHomeFeed() {
        ArticleDetailFragment fragment = openFromHome(1);
        List<String> shown = texts(fragment.getActivity());
        // Expected texts cover the header, the body blocks, a tag and a related article title.
        for (String text : new String[]{"北欧インテリアで作る明るいリビング", "301", "PRO", "鈴木花子",
                "北欧インテリアで作る明るいリビングをご紹介します。", "北欧インテリアで作る明るいリビングのポイント",
                "写真: 北欧風のリビング", "詳しく見る", "動画で見る北欧インテリアで作る明るいリビング", "iemo_jp",
                "新しい記事: 北欧インテリアで作る明るいリビング", "いかがでしたか。", "北欧", "観葉植物で部屋に緑を"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // Model order, including blocks that are not visible text.
        assertEquals(List.of(BlockType.CAPTION, BlockType.TEXT, BlockType.IMAGE, BlockType.BUTTON,
                BlockType.YOUTUBE, BlockType.TWEET, BlockType.TEXT), blockTypes(fragment));
        // The ad stand-in has no fill: the three slots and their frame stay hidden.
        assertEquals(View.GONE, fragment.topAdView.getVisibility());
        assertEquals(View.GONE, fragment.bottomAdView.getVisibility());

        // The scrap tutorial shows over the first article, and once dismissed not again.
        ShowcaseView tutorial = showcase(fragment.getActivity().getWindow().getDecorView());
        assertTrue("the scrap tutorial", tutorial != null && tutorial.isShowing());
        // Taps the tutorial's own button and then runs the queued work, so the dismissal is
        // recorded before the second article opens.
        tutorial.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
        idle();

        // A tag opens the article list filtered by it.
        ((ViewGroup) fragment.getView().findViewById(R.id.tags)).getChildAt(0).performClick();
        Intent tagged = nextStarted();
        assertEquals(ArticleListActivity.class.getName(), tagged.getComponent().getClassName());
        // The tag's filter travels as a serializable extra under extra_filter_data and carries id
        // 1.
        assertEquals(1, ((jp.selvevel.iemo.model.Category2) tagged.getSerializableExtra("extra_filter_data")).id);

        // A related article opens the same screen for that article.
        ViewGroup related = (ViewGroup) fragment.getView().findViewById(R.id.custom_list);
        related.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // The related article gets its own activity and fragment, built from the intent that the
        // click started.
        ArticleDetailActivity second = Robolectric.buildActivity(ArticleDetailActivity.class, next).setup().get();
        ArticleDetailFragment secondFragment = (ArticleDetailFragment) second.fragment;
        waitFor("the related article", () -> secondFragment.articleModel.getPage() != null);
        idle();
        assertEquals("観葉植物で部屋に緑を", secondFragment.titleText.getText().toString());
        // On the second article the overlay may still be in the tree, but it must not be showing.
        assertFalse("the tutorial is shown once", showcase(second.getWindow().getDecorView()).isShowing());
    }

    /** The movie block's thumbnail opens the full-screen player on its video. */
    @Test
    public void watchesVideoFullScreen() {
        ArticleDetailFragment fragment = openFromHome(1);
        View video = row(fragment, BlockType.YOUTUBE, 0).findViewById(R.id.video);
        // The YouTube row keeps its video id on the thumbnail view under tag_video_id.
        assertEquals("dQw4w9WgXcQ", video.getTag(R.id.tag_video_id));
        assertNotNull("thumbnail loader", fragment.getThumbnailLoader((com.google.android.youtube.player.YouTubeThumbnailView) video));
        video.performClick();
        Intent intent = nextStarted();
        assertEquals(YouTubeFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        YouTubeFullscreenActivity player = Robolectric.buildActivity(YouTubeFullscreenActivity.class, intent).setup().get();
        idle();
        assertNotNull(player.findViewById(R.id.youtube_player));
        // A fresh player is cued on the article's video; a restored one keeps what it had.
        List<String> cued = new ArrayList<>();
        // Called with wasRestored false and then true; the list must hold a single cue, from the
        // first call only.
        player.onInitializationSuccess(null, cued::add, false);
        player.onInitializationSuccess(null, cued::add, true);
        assertEquals(List.of("dQw4w9WgXcQ"), cued);
    }

    /** Button, photo source, sponsor logo and tweet open their links. */
    @Test
    public void followsLinks() {
        ArticleDetailFragment fragment = openFromHome(1);
        row(fragment, BlockType.BUTTON, 0).findViewById(R.id.text).performClick();
        assertEquals(Uri.parse("http://127.0.0.1:18765/articles/2"), nextStarted().getData());

        View photo = row(fragment, BlockType.IMAGE, 0);
        photo.findViewById(R.id.original_domain).performClick();
        assertEquals(Uri.parse("http://127.0.0.1:18765/photos/101"), nextStarted().getData());
        photo.findViewById(R.id.special_logo).performClick();
        assertEquals(Uri.parse("http://127.0.0.1:18765/"), nextStarted().getData());

        row(fragment, BlockType.TWEET, 0).performClick();
        assertEquals(Uri.parse("twitter://status?status_id=570000000000000000"), nextStarted().getData());
    }

    /** Block rules: model names give the block types, a movie other than YouTube and an unknown model are dropped, a sponsor logo marks its photo, a tweet without the Twitter app opens on the web. */
    @Test
    public void blockRules() {
        // The server's stored article is changed before the screen opens. The appended items are a
        // non-YouTube movie, an unknown model type and a photo without a sponsor, and only the
        // photo may add a block.
        com.google.gson.JsonArray items = server.store().articles.get(1).items;
        items.add(JsonParser.parseString("{\"model_type\": \"ArticleMovie\", \"model\": {\"site\": \"vimeo\", \"video_id\": \"1\"}}"));
        items.add(JsonParser.parseString("{\"model_type\": \"ArticleQuote\", \"model\": {\"text\": \"q\"}}"));
        items.add(JsonParser.parseString("{\"model_type\": \"ArticlePhoto\", \"source\": \"/photos/102\", \"model\": {\"photo_id\": 102, \"title\": \"白いキッチン\"}}"));
        ArticleDetailFragment fragment = openFromHome(1);
        assertEquals(List.of(BlockType.CAPTION, BlockType.TEXT, BlockType.IMAGE, BlockType.BUTTON,
                BlockType.YOUTUBE, BlockType.TWEET, BlockType.TEXT, BlockType.IMAGE), blockTypes(fragment));

        View sponsored = row(fragment, BlockType.IMAGE, 0);
        assertEquals(View.VISIBLE, sponsored.findViewById(R.id.special_logo).getVisibility());
        // A sponsored photo shows its full source address; a plain one shows only the host.
        assertEquals("http://127.0.0.1:18765/", ((android.widget.TextView) sponsored.findViewById(R.id.original_domain)).getText().toString());
        View plain = row(fragment, BlockType.IMAGE, 1);
        assertEquals(View.GONE, plain.findViewById(R.id.special_logo).getVisibility());
        assertEquals("127.0.0.1", ((android.widget.TextView) plain.findViewById(R.id.original_domain)).getText().toString());

        // No app takes twitter:// here, a browser takes the tweet's web page.
        shadowOf(IemoApp.getInstance()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/iemo_jp/status/570000000000000000"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(IemoApp.getInstance().getPackageManager()).addResolveInfoForIntent(web, browser);
        row(fragment, BlockType.TWEET, 0).performClick();
        assertEquals(web.getData(), nextStarted().getData());
    }

    /** Scrap goes through the login gate, then a second tap unscraps. */
    @Test
    public void scrapsAndUnscrapsThroughLoginGate() {
        ArticleDetailFragment fragment = openFromHome(1);
        fragment.scrapButton.performClick();
        idle();
        // The login gate is a child dialog fragment of the detail fragment, tagged login_dialog.
        LoginNavigator gate = (LoginNavigator) fragment.getChildFragmentManager().findFragmentByTag("login_dialog");
        assertNotNull("the login gate", gate);
        // The dialog item at index 1 leads to LoginActivity.
        shadowOf((AlertDialog) gate.getDialog()).clickOnItem(1);
        idle();
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText("taro@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("taropass1");
        login.findViewById(R.id.login).performClick();
        // Login succeeds once the login activity finishes itself.
        waitFor("the login", login::isFinishing);
        // Returning from login is simulated by pausing and resuming the detail activity. The scrap
        // is expected to complete only after this.
        detailController.pause().resume();

        // Waits until the button is both selected and enabled, so the second tap below lands on a
        // button that accepts it.
        waitFor("the scrap", () -> fragment.scrapButton.isSelected() && fragment.scrapButton.isEnabled());
        assertEquals(fragment.getString(R.string.toast_scrapped), ShadowToast.getTextOfLatestToast());
        // The server store must hold a like for account 1 on the Article with id 1.
        assertTrue(server.store().likes.values().stream()
                .anyMatch(l -> l.accountId == 1 && l.modelType.equals("Article") && l.modelId == 1));

        fragment.scrapButton.performClick();
        waitFor("the unscrap", () -> !fragment.scrapButton.isSelected() && fragment.scrapButton.isEnabled());
        assertEquals(fragment.getString(R.string.toast_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().likes.values().stream()
                .anyMatch(l -> l.accountId == 1 && l.modelType.equals("Article") && l.modelId == 1));
    }

    /** Share sends the title and the article's web address through a chooser. */
    @Test
    public void sharesArticle() {
        ArticleDetailFragment fragment = openFromHome(1);
        fragment.getView().findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the title, one space, then the article's address on the test server.
        assertEquals("北欧インテリアで作る明るいリビング http://127.0.0.1:18765/articles/1",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Ad slots: a slot shows once its ad loads, with the frame; a divider only between two shown slots. */
    @Test
    public void adSlotRules() {
        ArticleDetailFragment fragment = openFromHome(1);
        View slots = (View) fragment.topAdView.getParent();
        // The listeners are called directly, as if an ad had loaded. With only the top slot shown,
        // the frame header appears but no divider does.
        new TopAdListener(fragment).onAdLoaded();
        assertEquals(View.VISIBLE, fragment.topAdView.getVisibility());
        assertEquals(View.VISIBLE, slots.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, slots.findViewById(R.id.ad_divider_1).getVisibility());
        // Top and bottom loaded, middle not: no divider under the top slot, one above the bottom.
        new BottomAdListener(fragment).onAdLoaded();
        assertEquals(View.GONE, slots.findViewById(R.id.ad_divider_1).getVisibility());
        // The second divider sits above the bottom slot and shows because the top slot is shown as
        // well, even though the middle slot is empty.
        assertEquals(View.VISIBLE, slots.findViewById(R.id.ad_divider_2).getVisibility());
    }
}
