/*
 * Runs the download-related dialogs against a local server started by AppDriver, observing intents
 * through Robolectric shadows. The app-download test first connects FileDownloader to a service
 * built in-process, then walks one promoted app through a refused download, a real one, a second
 * install and the package-added broadcast. The other tests launch the main screen, drain the
 * intents its start sent, and read what each dialog starts next through nextStarted. spreadApp
 * builds the promoted-app beans, with urls on the local server.
 */
package com.galmetra.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.galmetra.AppDriver;
import com.galmetra.activity.MainActivity;
import com.galmetra.bean.SpreadApp;
import com.galmetra.control.download.FileDownManager;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadDialogsTest {
    private AppDriver app;
    private FileDownloadService downloader;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * A promoted app that is not installed downloads from its url, then the FileProvider uri goes to the installer;
     * a download the server refuses shows the error and leaves no file; the app's install closes the dialog. (FileDownloader keeps its service
     * connection in statics, so all downloads run in this one test.)
     */
    @Test
    public void appDownloadDialogDownloadsAndInstalls() throws Exception {
        app = new AppDriver().startServer();
        // Must run before the first download, or the app's bindService gets no answer and
        // FileDownloader never connects.
        bindDownloaderService();
        Activity main = launchMain();
        // The server does not serve this path: the dialog must show the error, and no partial file
        // may stay on disk.
        SpreadApp missing = spreadApp("/missing/promoted.apk", "com.example.promoted");
        FileDownManager.startDownload(main, missing);
        app.idle(300);
        app.tapText("立即下载");
        waitForStatus("下载出错");
        assertFalse(FileDownManager.getDownloadFile(missing.url).exists());
        // The failed dialog is closed before the next startDownload, so getLatestDialog afterwards
        // refers to the new dialog.
        ShadowDialog.getLatestDialog().dismiss();
        app.idle(200);

        SpreadApp spread = spreadApp("/apk/promoted.apk", "com.example.promoted");
        FileDownManager.startDownload(main, spread);
        app.idle(300);
        assertEquals(1, app.withText("Promoted").size());

        app.tapText("立即下载");
        // The button turns to "安装" only once the file is complete; waitForStatus polls until it
        // does.
        waitForStatus("安装");
        File apk = FileDownManager.getDownloadFile(spread.url);
        // The file is expected to start with its own 17-character request path written twice,
        // which is 34 bytes.
        assertEquals("/apk/promoted.apk/apk/promoted.apk", new String(java.nio.file.Files.readAllBytes(apk.toPath()), 0, 34, "UTF-8"));
        // The finished download hands the installer a content uri under the app's own FileProvider
        // authority.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.galmetra.bwguesssong.fileprovider", install.getData().getAuthority());

        // The APK is on disk now: a second tap installs it again without downloading.
        app.tapText("安装");
        // Comparing the uris shows that the second install points at the very same file.
        assertEquals(install.getData(), nextStarted().getData());

        // Android reports an added package: another app's leaves the dialog open, its own app's closes it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // Idling lets the broadcast reach the dialog before its state is checked.
        app.idle(200);
        assertTrue(dialog.isShowing());
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promoted")));
        app.idle(200);
        assertFalse(dialog.isShowing());
    }

    /** An installed promoted app is launched, not downloaded. */
    @Test
    public void appDownloadDialogLaunchesInstalledApp() throws Exception {
        Activity main = mainScreen();
        ComponentName launcher = new ComponentName("com.example.installed", "com.example.installed.Main");
        // A launcher activity registered for the package makes the package manager treat the app
        // as installed with a launch intent.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        FileDownManager.startDownload(main, spreadApp("/apk/installed.apk", "com.example.installed"));
        app.idle(300);
        app.tapText("立即下载");
        assertEquals(launcher, nextStarted().getComponent());
        // The button keeps its download label, so no download began.
        assertEquals("立即下载", app.withText("立即下载").get(0).getText().toString());
    }

    /** The update dialog shows the progress it is given; retry opens the url, close dismisses it. */
    @Test
    public void downloadDialogProgressRetryClose() throws Exception {
        Activity main = mainScreen();
        // The url given here must come back unchanged in retry's ACTION_VIEW intent.
        DownloadDialog dialog = new DownloadDialog(main, app.server.baseUrl() + "/apk/update.apk");
        dialog.show();
        app.idle(200);
        dialog.updateProgress(42);
        // The bar is read directly, and the label must show the same value as a percentage: 42
        // gives "42%".
        assertEquals(42, dialog.mUpdateProgressBar.getProgress());
        assertEquals(1, app.withText("42%").size());

        dialog.retry();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(app.server.baseUrl() + "/apk/update.apk"), view.getData());

        dialog.close();
        app.idle(200);
        assertFalse(dialog.isShowing());
    }

    /** The bind-mobile prompt names the app; "to bind" runs the action, "no need" only closes. */
    @Test
    public void bindMobileHintDialogRunsActionOnBind() throws Exception {
        Activity main = mainScreen();
        // One-slot counter that the lambda can increment.
        int[] calls = {0};
        BindMobileHintDialog dialog = new BindMobileHintDialog(main, () -> calls[0]++);
        dialog.show();
        app.idle(200);
        assertTrue(dialog.bindMobileHint.getText().toString().contains(main.getString(com.galmetra.bwguesssong.R.string.app_name)));
        dialog.findViewById(com.galmetra.bwguesssong.R.id.no_need).performClick();
        app.idle(200);
        assertFalse(dialog.isShowing());
        assertEquals(0, calls[0]);

        // The same dialog is shown again after no_need closed it, so showing it a second time must
        // work.
        dialog.show();
        app.idle(200);
        dialog.findViewById(com.galmetra.bwguesssong.R.id.to_bind).performClick();
        app.idle(200);
        assertFalse(dialog.isShowing());
        assertEquals(1, calls[0]);
    }

    /** Starts the local backend and the app's main screen. */
    private Activity mainScreen() throws Exception {
        app = new AppDriver().startServer();
        return launchMain();
    }

    private Activity launchMain() {
        Activity main = app.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        // Drains the intents the main screen sent while starting, so nextStarted returns only
        // those the test itself causes.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the start sent
        }
        return main;
    }

    /**
     * Answers the app's bindService for FileDownloader's declared service with that service, as the system
     * would.
     */
    private void bindDownloaderService() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // Robolectric runs no real binding, so the service is created directly and its onBind
        // binder registered for that component; any bindService to the component then receives
        // this binder.
        Intent intent = new Intent(ctx, FileDownloadService.SeparateProcessService.class);
        downloader = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get();
        shadowOf(ctx).setComponentNameAndServiceForBindService(intent.getComponent(), downloader.onBind(intent));
    }

    /**
     * Every promoted app shares the title "Promoted", which the title check relies on; only the
     * url path and the package vary.
     */
    private SpreadApp spreadApp(String path, String pkg) {
        SpreadApp spread = new SpreadApp();
        spread.title = "Promoted";
        spread.description = "a promoted app";
        spread.image = app.server.baseUrl() + "/avatar/1.png";
        spread.url = app.server.baseUrl() + path;
        spread.pkg = pkg;
        return spread;
    }

    /** Waits for the dialog's download button to show the given status. */
    private void waitForStatus(String text) {
        TextView status = ShadowDialog.getLatestDialog().findViewById(com.galmetra.bwguesssong.R.id.tv_install_app);
        // Polls at most 50 times with 200 ms of idle each, ten seconds of looper time, then
        // asserts so a stuck download fails showing the text it reached.
        for (int i = 0; i < 50 && !text.contentEquals(status.getText()); i++) {
            app.idle(200);
        }
        assertEquals(text, status.getText().toString());
    }

    private static Intent nextStarted() {
        // Robolectric records started activities in order and each call takes one; null means the
        // expected start never happened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }
}
