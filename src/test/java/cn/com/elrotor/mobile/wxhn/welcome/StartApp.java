package cn.com.elrotor.mobile.wxhn.welcome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabWidget;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Backend;

/**
 * The start command (README): the host's part only. Starts the backend stand-in, launches the
 * manifest's launcher activity, lets the welcome screen move on to the help pages (first use), from their last page to the main screen and saves a
 * screenshot of each main tab as target/screens/tab-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start();
        WelcomeActivity welcome = StartTest.launch(app);
        frames(4000);
        Backend.waitFor(welcome::isFinishing);
        FragmentActivity main = StartTest.throughHelp(app);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        File dir = new File(System.getProperty("java.io.tmpdir"), "screens");
        dir.mkdirs();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getChildTabViewAt(i).performClick();
            frames(2000);
            View screen = main.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File file = new File(dir, "tab-" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file);
        }
    }

    /** Lets the app's requests, frames and timers run for the given time. */
    private static void frames(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Backend.waitFor(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
