/*
 * Copies text to the system clipboard through the app context and shows toasts. The three copy
 * variants differ only in when a toast appears and which string it uses. A helper also opens the
 * SMS composer. In each copy variant, null or empty text leaves the clipboard untouched.
 */
package com.galmetra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.galmetra.App;
import com.galmetra.bwguesssong.R;

public class ClipboardUtil {
    /**
     * 无提示语时使用默认提示
     */
    public static void copyTextWithToast(String msg, String toast) {
        if (!TextUtils.isEmpty(msg)) {
            Context context = App.getAppContext();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(msg);
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.postToast(toast);
            } else {
                ToastUtils.postToast(context.getString(R.string.copy_message_info));
            }
        } else {
            // A toast appears even though nothing was copied, and it uses a different string from
            // the one copyTextWithOptionalToast shows for empty text.
            ToastUtils.showResToast(R.string.info_copy_empty);
        }
    }

    public static void copyText(String msg) {
        // Same as copyTextWithOptionalToast with the toast turned on.
        copyTextWithOptionalToast(msg, true);
    }

    public static void copyTextWithOptionalToast(String msg, boolean showToast) {
        if (!TextUtils.isEmpty(msg)) {
            Context context = App.getAppContext();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(msg);
            if (showToast) {
                ToastUtils.postToast(context.getString(R.string.copy_message_info));
            }
        } else {
            if (showToast) {
                ToastUtils.showResToast(R.string.info_empty);
            }
        }
    }

    /**
     * 只有传入提示语时才提示
     */
    public static void copyTextQuietly(String msg, String toast) {
        if (!TextUtils.isEmpty(msg)) {
            Context context = App.getAppContext();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(msg);
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.postToast(toast);
            }
        } else {
            // The caller's toast is shown even though nothing was copied.
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.postToast(toast);
            }
        }
    }

    public static void sendSms(Activity activity, String content){
        // The smsto: URI has no number, so the composer opens with only the body filled in, and
        // the user chooses a recipient and sends.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );
        intent.putExtra("sms_body", content );
        activity.startActivity(intent);
    }
}
