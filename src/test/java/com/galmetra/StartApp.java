/*
 * Runs the Run test through JUnitCore from a main method, prints each failure's stack trace, and
 * exits with 0 on success or 1 otherwise. The start command's exit status therefore reflects the
 * run. Run uses native graphics so the screenshot holds real pixels. It fixes a 360x780 dp xhdpi
 * screen, so the views are laid out the same way on every run.
 */
package com.galmetra;




import org.robolectric.RobolectricTestRunner;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command (README): starts the local backend, launches the app from its launcher intent
 * under Robolectric, agrees to the first-run agreement as a user would, runs until the main screen
 * shows, then prints the visible views with their texts and writes target/screenshot.png.
 */
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp-xhdpi")
    public static class Run {
        @Test
        public void start() throws Exception {
            // The device's player: every stream plays for 30 s.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
            // The server is started and its base URL printed before the app is launched against
            // it.
            AppDriver app = new AppDriver().startServer();
            System.out.println("backend: " + app.server.baseUrl());
            app.startMain();
            // The first run's new-user guide: the tabs are built once it is dismissed.
            app.tapText(GUIDE_GO);
            // Three more seconds of idling let the tabs' loading settle before the dump and the
            // screenshot.
            app.idle(3000);
            System.out.println(app.dump());
            app.screenshot("target/screenshot.png");
            System.out.println("screenshot: target/screenshot.png");
            app.stop();
        }
    }

    /** The new-user guide's button. */
    static final String GUIDE_GO = "去完成";
}
