/*
 * Starts the app the way a device does and records its first screen. The replacement server is
 * already up and the app's statics are already reset, both done by AppTest before each test. The
 * application is created, MainActivity is launched, and the main looper is driven until the feed
 * and Picasso's image requests settle. The window is then drawn into a bitmap, written as a PNG,
 * and its visible texts are printed. The JVM default time zone is process-wide, so the test
 * restores it in a finally block.
 */
package jp.selvevel.iemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The start: with the replacement API server running, IemoApp, then MainActivity from its launcher
 * intent, on a 1080x1920 phone screen in Japan's time zone; once the home feed and its images are
 * in, saves the screen to target/start.png and prints the texts it shows.
 * Run with: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        // Kept so the finally block can put the JVM-wide default back; without that, every later
        // test in the same JVM would run in the Tokyo zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // A device in Japan, where the server's days begin. The server is up (@Before); the
            // process starts now, as on a device.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // Under LazyApplication ON the application is only created on first access, so
            // touching it here, after the zone is set, makes IemoApp start in that zone.
            RuntimeEnvironment.getApplication();
            Activity activity = launch().get();
            // More than 8 shown texts is the sign that feed rows have been bound; waitFor fails
            // with an AssertionError after 15 s.
            waitFor("the home feed", () -> texts(activity).size() > 8);
            waitForImages(activity);

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size: 360dp by 640dp at xxhdpi (3x) gives
            // 1080 by 1920 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Real pixels come out only because the class runs in NATIVE graphics mode.
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
            for (String text : texts(activity)) {
                System.out.println("  " + text);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Lets time pass (Picasso hands its results over in timed batches) until Picasso has no image
     * request in flight for a shown view. Requests that wait for a view's size stay out: they
     * belong to views off the screen.
     */
    private static void waitForImages(Activity activity) throws Exception {
        Field inFlight = Picasso.class.getDeclaredField("targetToAction");
        inFlight.setAccessible(true);
        Map<?, ?> requests = (Map<?, ?>) inFlight.get(Picasso.with(activity));
        // Unlike waitFor, running out of the 15 s here does not fail the test; the screen is saved
        // with whatever has loaded.
        long end = System.currentTimeMillis() + 15000;
        while (!requests.isEmpty() && System.currentTimeMillis() < end) {
            // idleFor moves the paused looper's clock forward so Picasso's delayed batch messages
            // run; the real sleep gives its worker threads time to finish decoding.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Runs whatever the last deliveries posted, so the drawn views hold their bitmaps.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
