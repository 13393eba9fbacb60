/*
 * Clears app data: clearCache deletes the app's working directories and its system cache through
 * an Observable and then runs a callback, and clearAllData wipes both preference stores.
 */
package com.galmetra.utils;

import android.text.TextUtils;

import com.galmetra.App;
import com.galmetra.control.Logcat;
import com.galmetra.control.util.DateUtils;
import com.galmetra.network.RxSchedulers;
import com.galmetra.preference.AppFileManager;
import com.galmetra.preference.PreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class ServerUtils {

  private static final String TAG = "ServerUtils";


  public static void clearCache(final boolean withAuth, Runnable successRunnable) {
    // clearCacheFiles runs inside Observable.create, so an exception it throws reaches logError
    // and the success runnable is skipped.
    Observable.create(emitter -> clearCacheFiles(emitter))
        .compose(RxSchedulers.ioToMain())
        .subscribe(result -> runOnSuccess(successRunnable, result),
            throwable -> logError(throwable));
  }

  private static void clearCacheFiles(ObservableEmitter emitter) throws Exception {
    // In-memory state in DateUtils and App is reset before the directories are deleted, and a
    // single true is emitted only after every deletion has returned.
    DateUtils.reset();
    App.resetData();
    FileUtils.deleteDir(AppFileManager.APP_DIR);
    FileUtils.deleteDir(AppFileManager.TEMP_DIR);
    FileUtils.deleteDir(AppFileManager.DOWNLOAD_DIR);
    FileUtils.deleteDir(AppFileManager.IMAGE_DIR);
    FileUtils.deleteDir(AppFileManager.CACHE_DIR);
    FileUtils.clearAppCache(App.getAppContext());
    emitter.onNext(true);
    emitter.onComplete();
  }

  private static void runOnSuccess(Runnable successRunnable, Object result) throws Exception {
    if (successRunnable != null) {
      successRunnable.run();
    }
  }

  private static void logError(Throwable throwable) throws Exception {
    throwable.printStackTrace();
  }

  public static void clearAllData() {
    try {
      // If SP2Util.clear throws, PreferencesUtils.clearAll is skipped and the exception is only
      // printed.
      Logcat.log("清空所有信息");
      SP2Util.clear();
      PreferencesUtils.clearAll();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void saveHttpUrl(int key, String httpUrl) {
    // Only non-empty values starting with "http" are stored, a test that also admits "https" URLs.
    if (!TextUtils.isEmpty(httpUrl) && httpUrl.startsWith("http")) {
      PreferencesUtils.saveString(key, httpUrl);
    }
  }
}
