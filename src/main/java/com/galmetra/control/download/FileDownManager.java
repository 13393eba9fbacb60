/*
 * Maps each url to a fixed path in AppFileManager.DOWNLOAD_DIR and starts FileDownloader tasks
 * there. startDownload only opens AppDownLoadDialog, which drives the rest, and
 * onDownloadCompleted hands a finished APK to the installer. Because the file name comes from the
 * url alone, a repeated download of the same url lands on the same file.
 */
package com.galmetra.control.download;

import android.app.Activity;

import com.galmetra.bean.SpreadApp;
import com.galmetra.preference.AppFileManager;
import com.galmetra.ui.dialog.AppDownLoadDialog;
import com.galmetra.utils.PackageUtils;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * Downloads (promoted apps' APKs, share pictures) into the app's download folder, one file per
 * url.
 */
public class FileDownManager {

    public static String getDownloadPath(String url) {
        // generateFileName gives the same name for the same url, so getDownloadFile(url).exists()
        // finds an earlier download.
        return new File(AppFileManager.DOWNLOAD_DIR, FileDownloadUtils.generateFileName(url)).getAbsolutePath();
    }

    public static File getDownloadFile(String url) {
        return new File(getDownloadPath(url));
    }

    /**
     * Shows the app's download dialog, which launches, installs or downloads it.
     */
    public static void startDownload(Activity activity, SpreadApp spreadApp) {
        // Showing a dialog on a finishing or missing activity would fail, so the call is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AppDownLoadDialog(activity, spreadApp, null, null).show();
    }

    public static void download(Activity activity, SpreadApp spreadApp, boolean forceReDownload, boolean wifiRequired,
                                boolean reportProgress, FileDownloadSampleListener listener) {
        // The task starts at once; its outcome arrives only through listener.
        FileDownloader.getImpl().create(spreadApp.url)
                .setPath(getDownloadPath(spreadApp.url))
                .setForceReDownload(forceReDownload)
                .setWifiRequired(wifiRequired)
                .setCallbackProgressTimes(reportProgress ? 100 : 0)
                .setListener(listener)
                .start();
    }

    public static void onDownloadCompleted(Activity activity, SpreadApp spreadApp, String path) {
        File file = new File(path);
        // A missing file, such as one removed after the download, is ignored without telling the
        // user.
        if (file.exists()) {
            PackageUtils.installApk(activity, file);
        }
    }
}
