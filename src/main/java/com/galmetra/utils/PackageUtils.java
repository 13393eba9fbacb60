/*
 * Wraps PackageManager, ActivityManager and Settings calls for this app: opening settings screens,
 * installing or launching packages, querying installed versions, and inspecting running tasks and
 * processes. Most helpers take the application context from App.getAppContext rather than from a
 * caller, so they can run without an Activity, and many add FLAG_ACTIVITY_NEW_TASK when they start
 * activities. Process helpers compare process names with the hard-coded package name, which lets
 * callers tell the main process from the ":remoteWeb" process and kill the latter.
 */
package com.galmetra.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.galmetra.App;
import com.galmetra.activity.SplashActivity;
import com.galmetra.bean.SpreadApp;
import com.galmetra.bwguesssong.BuildConfig;

import java.io.File;
import java.util.List;

public class PackageUtils {

  private static Uri buildMarketUri(String packageName) {
    return Uri.parse("market://details?id=" + packageName);
  }

  public static void openSettings(Context context) {
    // A null context is ignored, and any exception from startActivity, such as no activity
    // handling the action, is swallowed, so callers never see a failure.
    try {
      if (context != null) {
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(settingsIntent);
      }
    } catch (Exception ignored) {
    }
  }

  public static void openWirelessSettings(Context context) {
    // Same null-context and exception handling as openSettings, but for the wireless settings
    // screen.
    try {
      if (context != null) {
        Intent wireless = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        context.startActivity(wireless);
      }
    } catch (Exception ignored) {
    }
  }


  /**
   * Reports whether this app owns the most recent task: getRunningTasks(1) returns at most one
   * entry, and the package of its base activity is compared with the hard-coded name from
   * getAppPackageName.
   */
  public static boolean isAppForeground() {
    ActivityManager manager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
    boolean isForeground = false;
    for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
      if (taskInfo != null && !TextUtils.isEmpty(taskInfo.baseActivity.getPackageName())
          && taskInfo.baseActivity.getPackageName().equals(getAppPackageName())) {
        isForeground = true;
        break;
      }
    }
    return isForeground;
  }

  /**
   * Returns this app's ApplicationInfo with its manifest meta-data loaded, or null if the lookup
   * throws NameNotFoundException.
   */
  public static ApplicationInfo getAppInfo() {
    ApplicationInfo appInfo = null;
    try {
      Context context = App.getAppContext();
      PackageManager packageManager = context.getPackageManager();

      appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return appInfo;
  }

  public static void installApk(Context context, File apkFile) {
    // apkFile must not be null, since exists() is called on it; a null context or a missing file
    // starts nothing.
    if (context != null && apkFile.exists()) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setType("application/vnd.android.package-archive");
      Uri uri;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        uri = FileProvider.getUriForFile(App.getAppContext(), "com.galmetra.bwguesssong.fileprovider", apkFile);
      } else {
        uri = Uri.fromFile(apkFile);
      }
      // The grant flags let the installer read the content Uri, and NEW_TASK is needed because the
      // context may not be an Activity.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // setType alone clears the data and setData alone clears the type, so this combined call is
      // what leaves both the Uri and the MIME type on the intent.
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      context.startActivity(intent);
    }
  }

  /**
   * Starts another installed package through its launcher intent; if the package is absent or has
   * no launcher activity the intent is null and nothing happens. setFlags replaces any flags the
   * launch intent carried with FLAG_ACTIVITY_NEW_TASK alone.
   */
  public static void launchApp(String packageName) {
    Context context = App.getAppContext();
    if (context != null) {
      PackageManager pm = context.getPackageManager();
      Intent intent = null;
      try {
        intent = pm.getLaunchIntentForPackage(packageName);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (intent != null) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }
  }


  /**
   * Returns true only when the name is non-empty, the context exists and PackageManager finds the
   * package; a NameNotFoundException means the package is not installed.
   */
  public static boolean isPackageInstalled(String packageName) {
    Context context = App.getAppContext();
    if (!TextUtils.isEmpty(packageName) && context != null) {
      try {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_SIGNATURES);
        return info != null;
      } catch (PackageManager.NameNotFoundException e) {
      }
    }
    return false;
  }

  /**
   * Returns the installed versionName of any package, or an empty string for an empty name, a null
   * context or a package that is not found.
   */
  public static String getVersionName(String packageName) {
    Context context = App.getAppContext();
    String packageVersion = "";
    if (!TextUtils.isEmpty(packageName) && context != null) {
      PackageInfo packageInfo = null;
      try {
        packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      packageVersion = packageInfo != null ? packageInfo.versionName : "";
    }
    return packageVersion;
  }


  /**
   * Builds the same install intent as installApk but neither checks that the file exists nor
   * starts it; an empty path yields null, so callers must null-check the result.
   */
  public static Intent buildInstallIntent(SpreadApp app, String filePath) {
    Intent intent = null;
    if (!TextUtils.isEmpty(filePath)) {
      File apkFile = new File(filePath);
      intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      Uri uri;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        uri = FileProvider.getUriForFile(App.getAppContext(), "com.galmetra.bwguesssong.fileprovider", apkFile);
      } else {
        uri = Uri.fromFile(apkFile);
      }
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
    }
    return intent;
  }

  /**
   * Opens the per-app "install unknown apps" screen on the main thread via RunUtils; the settings
   * action it uses exists only from Android O (API 26) on.
   */
  public static void openUnknownSourcesSettingsAsync(Context context) {
    RunUtils.postInMainThread(() -> {
      openUnknownSourcesSettings(context);
    });

  }

  private static void openUnknownSourcesSettings(Context context) {
    // The "package:" Uri selects this app's own entry instead of the list of all apps.
    Uri uri = Uri.parse("package:" + context.getPackageName());
    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Returns the base package of the task at position index among running tasks, asking for index +
   * 1 entries so that position can exist; e.g. index 1 requests two tasks and returns the second
   * one's package, or null if fewer come back or that entry has no base activity.
   */
  public static String getRunningPackageName(int index) {
    List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(index + 1);
    if (runningTasks != null && !runningTasks.isEmpty() && runningTasks.size() > index) {
      ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(index);
      if (runningTaskInfo != null && runningTaskInfo.baseActivity != null) {
        return runningTaskInfo.baseActivity.getPackageName();
      }
    }
    return null;
  }

  /**
   * Restarts the app in three steps: finish every activity tracked by the app's own
   * ActivityManager singleton, start SplashActivity in a new task, then kill this process. The
   * start request is issued before the kill so the system brings the splash screen up in a fresh
   * process; reversing the order would end the process before the request is sent.
   */
  public static void restartApp() {
    Context context = App.getAppContext();
    com.galmetra.ActivityManager.getInstance().finishAll();

    Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Linear search of running app processes for the given pid; returns null when the list is null
   * or no entry matches.
   */
  public static String getProcessName(Context context, int pid) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
    if (runningApps == null) {
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
      if (procInfo.pid == pid) {
        return procInfo.processName;
      }
    }
    return null;
  }

  /**
   * The main process is named exactly after the package, while secondary processes carry a suffix
   * such as ":remoteWeb"; if the name lookup returns null the comparison is false.
   */
  public static boolean isMainProcess(Context context) {
    return context.getPackageName().equals(getProcessName(context, android.os.Process.myPid()));
  }


  /**
   * Hard-coded rather than read from a context, so it returns the same string in every process
   * regardless of the runtime package name.
   */
  public static String getAppPackageName() {
    return "com.galmetra.bwguesssong";
  }

  /**
   * Opens this app's system details page; the context must not be null, and NEW_TASK lets a
   * non-Activity context start it.
   */
  public static void openAppDetailsSettings(Context context) {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getAppPackageName(), null);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(uri);
    context.startActivity(intent);
  }

  /**
   * Unlike launchApp, the caller supplies the context and no NEW_TASK flag is added, so an
   * Activity context suits it; resolveActivity confirms something can handle the intent before it
   * is started, and otherwise a toast is posted only if its text is non-empty.
   */
  public static void launchAppOrToast(Context context, String packageName, String toastString) {
    if (context == null) return;
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(intent);
    } else {
      if (!TextUtils.isEmpty(toastString)) {
        ToastUtils.postToast(toastString);
      }
    }
  }

  /**
   * Both version values come from BuildConfig, fixed at build time, not from PackageManager.
   */
  public static String getAppVersionName() {
    return BuildConfig.VERSION_NAME;
  }

  public static int getVersionCode() {
    return BuildConfig.VERSION_CODE;
  }

  /**
   * Kills this app's ":remoteWeb" process if one is running; a pid of 0 means none was found and
   * nothing is killed.
   */
  public static void killRemoteWebProcess() {
    int remoteWebPid = getRemoteWebPid(App.getAppContext());
    if (remoteWebPid > 0) {
      android.os.Process.killProcess(remoteWebPid);
    }
  }

  /**
   * Returns the pid of the process whose name ends in ":remoteWeb", or 0 when the process list is
   * null, no name matches or any exception occurs.
   */
  private static int getRemoteWebPid(Context context) {
    try {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
      if (runningApps == null) {
        return 0;
      }
      for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
        if ("com.galmetra.bwguesssong:remoteWeb".equals(procInfo.processName)) {
          return procInfo.pid;
        }
      }
    } catch (Exception ignored) {
    }
    return 0;
  }

}
