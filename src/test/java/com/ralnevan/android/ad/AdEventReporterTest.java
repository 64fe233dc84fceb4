/*
 * Robolectric tests that drive AdEventReporter through real app starts. Activities are launched
 * against the ApiServer from AppTest, and the test reads back what reached the server through
 * adEvents and what waits in the reporter's shared-preferences resend queue. drainReporter and
 * waitFor let assertions run only after the reporter's background requests and their callbacks
 * finish. The test that stops the server starts it again on the default port.
 */
package com.ralnevan.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralnevan.android.ad.http.AdHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import iemo.stub.ApiServer;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The ad-event reporter as the app drives it, against the ad-service stand-in. */
public class AdEventReporterTest extends AppTest {

    /** A real start sends a first-launch event and a resume event; the launch reply clears isFirstLaunch. */
    @Test
    public void startSendsLaunchAndResume() {
        launch();
        // Both sends are asynchronous, so the test waits for exactly one of each before reading
        // them.
        waitFor("launch and resume at the stand-in", () -> installs("launch").size() == 1 && installs("resume").size() == 1);
        JsonObject launch = installs("launch").get(0), resume = installs("resume").get(0);
        assertEquals("iemo-app", launch.get("appId").getAsString());
        assertEquals("androidNative", launch.get("deviceType").getAsString());
        // Only the launch event says first launch. The flag is cleared after the reply arrives, so
        // the last check waits instead of asserting at once.
        assertTrue(launch.get("isFirstLaunch").getAsBoolean());
        assertFalse(resume.get("isFirstLaunch").getAsBoolean());
        waitFor("isFirstLaunch cleared", () -> !AdEventReporter.checkFirstLaunch(app()));
    }

    /**
     * With the service down the resume event is queued and the launch leaves isFirstLaunch set; at
     * the next start (IemoApp.onCreate, then the launcher activity) the queue goes out and empties,
     * and the launch is still sent as the first.
     */
    @Test
    public void failedSendIsQueuedAndGoesOutAtNextStart() throws JSONException {
        server.stop();
        ActivityController<MainActivity> first = launch();
        drainReporter();
        List<String> queued = queuedIds();
        // Only a lower bound is checked. The ids are kept to match against what the restarted
        // server receives.
        assertTrue(queued.size() >= 1);
        assertTrue(AdEventReporter.checkFirstLaunch(app()));
        first.pause().stop();

        server = ApiServer.start(ApiServer.DEFAULT_PORT);
        // Reruns the application start on the same instance, as a new process would, this time
        // with the server back up.
        app().onCreate();
        app().unregisterActivityLifecycleCallbacks(app()); // onCreate registered it a second time
        launch();
        waitFor("the queued events resent", () -> sentIds().containsAll(queued));
        assertEquals(List.of(), queuedIds());
        waitFor("launch and resume of the next start", () -> installs("launch").size() == 1 && installs("resume").size() == 2);
        // The launch of the second start still reports a first launch, because the failed launch
        // left the flag set.
        assertTrue(installs("launch").get(0).get("isFirstLaunch").getAsBoolean());
        waitFor("isFirstLaunch cleared", () -> !AdEventReporter.checkFirstLaunch(app()));
    }

    /** A dialog (pause/resume) or a rotation sends no resume event; stop then start sends one. */
    @Test
    public void onlyReturnToForegroundSendsResume() {
        ActivityController<MainActivity> main = launch();
        // pause followed by resume, without stop, mirrors a dialog covering the activity. Neither
        // it nor the rotation below may add a resume event.
        main.pause().resume();
        Configuration landscape = new Configuration(main.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.configurationChange(landscape);
        drainReporter();
        assertEquals(1, installs("resume").size());
        // A full stop and restart counts as a return to the foreground, which gives the second
        // resume.
        main.pause().stop().restart().resume();
        drainReporter();
        assertEquals(2, installs("resume").size());
    }

    /** Past maxResendCount the queue keeps the newest events, oldest dropped. */
    @Test
    public void queueKeepsNewest100() throws Exception {
        List<String> ids = new ArrayList<>();
        // With the limit of 100 named by the test, 103 events are added, and e0, e1 and e2 are the
        // ones that must be dropped.
        for (int i = 0; i < AdEventReporter.maxResendCount + 3; i++) {
            AnalyticsEvent event = new AnalyticsEvent("e" + i);
            ids.add(event.getEventId());
            AdEventReporter.enqueueUnsentEvent(app(), event);
            Thread.sleep(1); // createdTS orders the queue
        }
        List<String> kept = queuedIds();
        assertEquals(AdEventReporter.maxResendCount, kept.size());
        // The assertion above fixes the size, so containsAll on the newest maxResendCount ids
        // proves the queue holds exactly those.
        assertTrue(kept.containsAll(ids.subList(3, ids.size())));
    }

    private static IemoApp app() {
        return IemoApp.getInstance();
    }

    /** Waits until every request the reporter has made so far is answered and its callback has run. */
    private static void drainReporter() {
        // The latch task is submitted after the reporter's requests. The main looper is idled once
        // the latch reaches zero, so callbacks posted to the main thread run before this returns.
        CountDownLatch done = new CountDownLatch(1);
        AdHttpClient.execute(done::countDown);
        waitFor("the reporter's requests", () -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ids in the stored resend queue. */
    private static List<String> queuedIds() throws JSONException {
        // Reads the raw JSON the reporter stored and defaults to an empty JSON array when nothing
        // was queued. The preference file and key names must match AdEventReporter's.
        JSONArray queue = new JSONArray(app().getSharedPreferences(
                "com.ralnevan.android.ad.AdEventReporter.resendEventQueue", Context.MODE_PRIVATE)
                .getString("RESEND_EVENTS_KEY", "[]"));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < queue.length(); i++) {
            ids.add(queue.getJSONObject(i).getString("eventId"));
        }
        return ids;
    }

    /** The params of the app.fireInstall calls whose analytics event has this name. */
    private List<JsonObject> installs(String eventName) {
        // Keeps only app.fireInstall calls and matches on analytics.event_name, so entries of
        // other methods are ignored.
        return server.adEvents().stream()
                .filter(e -> e.has("method") && e.get("method").getAsString().equals("app.fireInstall"))
                .map(e -> e.getAsJsonObject("params"))
                .filter(p -> p.getAsJsonObject("analytics").get("event_name").getAsString().equals(eventName))
                .collect(Collectors.toList());
    }

    /** The event ids of every event that reached the stand-in. */
    private List<String> sentIds() {
        // Entries with params carry the id under params.analytics, and all others under event.
        // Entries where neither holds an event_id are skipped.
        return server.adEvents().stream()
                .map(e -> e.has("params") ? e.getAsJsonObject("params").getAsJsonObject("analytics") : e.getAsJsonObject("event"))
                .filter(a -> a != null && a.has("event_id"))
                .map(a -> a.get("event_id").getAsString())
                .collect(Collectors.toList());
    }
}
