/*
 * Shows AlertDialogs for confirmations, app alerts, review prompts and the no-network case. Each
 * public method drops a null context, then posts the real work to the main thread through
 * RunUtils.postInMainThread. The private builders for the confirm, app-alert and review dialogs
 * check at run time whether an Activity context has been destroyed and skip the dialog if so,
 * since the Activity may die between posting and running. Titles, messages and button labels are
 * passed as string resource ids.
 */
package com.galmetra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galmetra.App;
import com.galmetra.bwguesssong.R;

public class PromptUtils {


  public final static String TAG = "PromptManager";

  /**
   * 显示带标题、内容和两个按钮的对话框
   */
  public static void showConfirmDialog(final Context activity, final int title, final int message, final int negativeTextId,
                                       final int positiveTextId, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {

    if (activity == null)
      return;

    // The lambda reorders the arguments: callers pass both text ids first and the positive
    // listener before the negative one, while showDialogInternal takes each text id next to its
    // own listener.
    RunUtils.postInMainThread(() -> showDialogInternal(activity, title, message, negativeTextId, negativeListener, positiveTextId, positiveListener));
  }


  private static void showDialogInternal(Context activity, int title, int message,
                                         int negativeTextId, DialogInterface.OnClickListener negativeListener, int positiveTextId,
                                         DialogInterface.OnClickListener positiveListener) {
    // Only Activity contexts are checked here; any other Context goes straight to the builder.
    if (activity instanceof Activity && ((Activity) activity).isDestroyed()) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
    builder.setMessage(message).setNegativeButton(negativeTextId, negativeListener)
        .setPositiveButton(positiveTextId, positiveListener);
    builder.create().show();
  }

  /**
   * 显示空标题的两按钮对话框
   */
  public static void showDialogWithoutTitle(final Context activity, final int message, final int negativeTextId,
                                         final int positiveTextId, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
    // Uses the R.string.empty resource as the title and then follows the normal confirm path,
    // including the main-thread post.
    showConfirmDialog(activity, R.string.empty, message, negativeTextId, positiveTextId, positiveListener, negativeListener);
  }


  public static void showDialogWithDismiss(Context activity, int message, int negativeTextId,
                                           int positiveTextId, DialogInterface.OnClickListener listener) {
    // The negative button just dismisses the dialog; the given listener handles only the positive
    // button.
    showDialogWithoutTitle(activity, message, negativeTextId, positiveTextId, listener, (dialog, which) -> dismissDialog(dialog, which));
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  public static void showAppAlert(final Context activity, final int message, final DialogInterface.OnClickListener okListener) {
    if (activity == null)
      return;
    RunUtils.postInMainThread(() -> showAppAlertInternal(activity, message, okListener));
  }

  private static void showAppAlertInternal(Context activity, int message,
                                           DialogInterface.OnClickListener okListener) {
    if (activity instanceof Activity && ((Activity) activity).isDestroyed()) {
      return;
    }
    // The title is the app_alert format string filled with the app name, and the cancel button
    // only dismisses the dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(App.getResString(R.string.app_alert, App.getResString(R.string.app_name)));
    builder.setMessage(message).setNegativeButton(R.string.cancel, PromptUtils::dismissAppAlert)
        .setPositiveButton(R.string.ok, okListener);
    builder.create().show();
  }

  private static void dismissAppAlert(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Same flow as showAppAlert but with a fixed review title and review-specific button labels;
   * okListener handles only the positive button.
   */
  public static void showReviewDialog(Context activity, int message, DialogInterface.OnClickListener okListener) {
    if (activity == null)
      return;

    RunUtils.postInMainThread(() -> showReviewDialogInternal(activity, message, okListener));
  }

  private static void showReviewDialogInternal(Context activity, int message,
                                               DialogInterface.OnClickListener okListener) {
    if (activity instanceof Activity && ((Activity) activity).isDestroyed()) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.app_review_alert);
    builder.setMessage(message).setNegativeButton(R.string.review_cancel, PromptUtils::dismissReviewDialog)
        .setPositiveButton(R.string.review_ok, okListener);
    builder.create().show();
  }

  private static void dismissReviewDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }


  public static void showNoNetworkDialog(Context context, DialogInterface.OnClickListener listener) {
    if (context == null)
      return;
    // The positive button opens the general settings screen through PackageUtils.openSettings and
    // the negative retry button runs the caller's listener; builder.show() creates and shows the
    // dialog in one step, and the posted lambda discards the returned dialog.
    RunUtils.postInMainThread(() -> buildNoNetworkDialog(context, listener));
  }

  private static AlertDialog buildNoNetworkDialog(Context context, DialogInterface.OnClickListener listener) {
    return new AlertDialog.Builder(context).setMessage(R.string.no_network_info)
        .setPositiveButton(R.string.setting, (dialog, which) -> openNetworkSettings(context, dialog, which))
        .setNegativeButton(R.string.repeat_try, listener).show();
  }

  /**
   * The dialog and button index are not needed here, because AlertDialog buttons already close the
   * dialog after their listener runs.
   */
  private static void openNetworkSettings(Context context, DialogInterface dialog, int which) {
    PackageUtils.openSettings(context);
  }
}
