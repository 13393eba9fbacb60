/*
 * Static helpers that show toasts, most of them with custom layouts. Many entry points hand work
 * to RunUtils.runOnUiThread, while showStayToast and showResIdToast build their toast on the
 * calling thread. A synchronized list of keys blocks repeats: a key is added before showing and
 * removed by a delayed post after 1 to 3 seconds, and some keys append the current time bucket so
 * the same text can show again in a later second. customToast and centerToast are reused static
 * instances, while other calls make a new toast. On API 24 and 25, hookToast swaps each toast's
 * internal handler for a wrapper that logs exceptions instead of letting them escape.
 */
package com.galmetra.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmetra.App;
import com.galmetra.bwguesssong.R;
import com.galmetra.network.model.ApiError;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToastUtils {
    /**
     * Text of the last showUniqueToast call; it is never reset, so only a change of text lets that
     * method show again.
     */
    private static String lastMessage;
    private static final String TAG = "ToastUtil";
    /**
     * Shared by showWithDuration and cancelToast; created once, then only its text and duration
     * change.
     */
    private static Toast centerToast;
    /**
     * Shared by showIconInternal and showResIdToast; its content view is replaced on every show.
     */
    private static Toast customToast;
    /**
     * This and handlerField are resolved once by hookToast and then reused, as recorded by
     * fieldsResolved.
     */
    private static Field tnField;
    private static Field handlerField;
    private static final String tnFieldName = "mTN";
    private static final String handlerFieldName = "mHandler";
    /**
     * Toast from showToastNow, cancelled by the next showUniqueToast call.
     */
    private static Toast currentToast;

    /**
     * Synchronized because keys are added from callers' threads, e.g. in queueTitledToast, and
     * removed by delayed posts on view handlers.
     */
    private static final List<String> shownKeys = Collections.synchronizedList(new ArrayList<>());


    private static boolean fieldsResolved = false;

    /**
     * Shown only in debug builds or under a test config, and made directly on the calling thread,
     * so it needs a thread with a looper.
     */
    public static void showToast(String content) {
        if (App.isDebug() || (App.getAppConfig() != null && App.getAppConfig().isTest())) {
            Toast.makeText(App.getAppContext(), content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An ApiError shows its own message; any other throwable shows the fixed fallback text.
     */
    public static void showError(Throwable throwable) {
        if (throwable instanceof ApiError) {
            showTextToast(throwable.getMessage());
        } else {
            showTextToast("操作失败，请稍后重试");
        }
    }

    /**
     * Same as showError, except a non-empty defaultError replaces the fixed fallback.
     */
    public static void showErrorWithDefault(Throwable throwable, String defaultError) {
        if (throwable instanceof ApiError) {
            showTextToast(throwable.getMessage());
        } else {
            showTextToast(TextUtils.isEmpty(defaultError) ? "操作失败，请稍后重试" : defaultError);
        }
    }


    public static void postToast(String message) {
        RunUtils.runOnUiThread(() -> showToastInternal(message));
    }

    private static void showToastInternal(String message) {
        showTextToast(message);
    }

    public static void showResToast(int res) {
        postToast(App.getResString(res));
    }


    /**
     * Cancels the previous toast, then shows only when the text differs from the last one. For
     * "A", "A", "B", A shows, the second call only cancels it, and B shows.
     */
    public static void showUniqueToast(String message) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        if (TextUtils.isEmpty(lastMessage) || !lastMessage.equals(message)) {
            RunUtils.runOnUiThread(() -> showToastNow(message));
            lastMessage = message;
        }
    }

    /**
     * On the main thread it shows at once; on any other thread it turns that thread into a looper
     * thread and then blocks it in Looper.loop().
     */
    private static void showToastNow(String message) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            currentToast = Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            Looper.prepare();
            currentToast = Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT);
            currentToast.show();
            Looper.loop();
        }
    }


    public static void showTextToast(String message) {
        showIconToast(message, false);
    }

    public static void showEmptyTitleToast(String message) {
        queueTitledToast("", message);
    }

    public static void showTitledToast(String title, String message) {
        queueTitledToast(title, message);
    }

    /**
     * The key is the message alone, so the same message with another title is dropped while the
     * key is held, which is 2 s.
     */
    private static void queueTitledToast(String title, String message) {
        if (!shownKeys.contains(message)) {
            shownKeys.add(message);
            RunUtils.runOnUiThread(() -> showTitledInternal(message, title));
        }
    }

    private static void showTitledInternal(String message, String title) {
        Context context = App.getAppContext();
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Centered, with offsets of 1 px across and 16 px down.
        toast.setGravity(Gravity.CENTER, 1, 16);
        View view = View.inflate(context, R.layout.prompt_item, null);

        ImageView imageView = view.findViewById(R.id.iv_cold);
        imageView.setVisibility(View.VISIBLE);
        TextView titleView = view.findViewById(R.id.tv_text);
        TextView descriptionView = view.findViewById(R.id.tv_text_des);

        titleView.setText(title);
        descriptionView.setText(message);
        toast.setView(view);
        hookToast(toast);
        toast.show();
        // Frees the message for reuse 2 s after showing.
        titleView.postDelayed(() -> removeTitledKey(message), 2000L);
    }

    private static void removeTitledKey(String key) {
        shownKeys.remove(key);
    }

    public static void showCoinDesToast(String coin, String des) {
        // The key adds whole epoch seconds, so the same des shows at most once per second bucket,
        // e.g. "x" at 1000.7 s gives "x1000", which is held for 2 s.
        String message = des + System.currentTimeMillis() / 1000L;
        if (!shownKeys.contains(message)) {
            shownKeys.add(message);
            RunUtils.runOnUiThread(() -> showCoinDesInternal(des, coin, message));
        }
    }

    private static void showCoinDesInternal(String des, String coin, String key) {
        Context context = App.getAppContext();
        Toast toast = Toast.makeText(context, des, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 1, 16);
        View view = View.inflate(context, R.layout.prompt_coin_des_item, null);
        TextView coinTextView = view.findViewById(R.id.coin_count);
        TextView toastDesView = view.findViewById(R.id.toast_des);
        coinTextView.setText(StringUtils.safeString(coin));
        toastDesView.setText(StringUtils.safeString(des));

        try {
            // Reads the toast's mTN and then its mParams; if they are window layout params, all
            // flags are replaced by keep-screen-on and not-focusable. Any reflection failure is
            // printed, and the toast is still shown.
            Object tn = getFieldValue(toast, tnFieldName);
            if (tn != null) {
                Object params = getFieldValue(tn, "mParams");
                if (params != null && params instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
                    windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
            }
            hookToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast.setView(view);
        toast.show();
        coinTextView.postDelayed(() -> removeCoinKey(key), 2000L);
    }

    private static void removeCoinKey(String key) {
        shownKeys.remove(key);
    }

    public static void showDebugToast(String message) {
        if (App.isDebug() || (App.getAppConfig() != null && App.getAppConfig().isTest())) {
            showStayToast(message);
        }
    }

    /**
     * Runs on the calling thread with no hop, ignores empty text, and uses the raw message as key
     * for 3 s; the close button cancels this toast early.
     */
    public static void showStayToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (shownKeys.contains(message)) {
            return;
        }
        shownKeys.add(message);
        Context context = App.getAppContext();
        Toast stayToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        stayToast.setGravity(Gravity.CENTER, 1, 16);

        View view = View.inflate(context, R.layout.prompt_stay_toast_item, null);
        TextView msgView = view.findViewById(R.id.msg);
        View closeView = view.findViewById(R.id.close);
        msgView.setText(message);
        closeView.setOnClickListener(v -> stayToast.cancel());

        stayToast.setView(view);
        try {
            Object tn = getFieldValue(stayToast, tnFieldName);
            if (tn != null) {
                Object params = getFieldValue(tn, "mParams");
                if (params != null && params instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
                    windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stayToast.show();
        view.postDelayed(() -> removeStayKey(message), 3000L);
    }

    private static void removeStayKey(String key) {
        shownKeys.remove(key);
    }


    /**
     * getDeclaredField looks only at the object's own class and throws NoSuchFieldException when
     * the field is absent, so callers get an exception rather than null.
     */
    private static Object getFieldValue(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }


    /**
     * An Activity context is used only while that activity is not finishing; any other context
     * posts to its main looper. Both paths reuse centerToast.
     */
    public static void showWithDuration(Context context, CharSequence text, int duration) {
        ToastRunnable toastRunnable = new ToastRunnable(context, text, duration);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(toastRunnable);
            }
        } else {
            new Handler(context.getMainLooper()).post(toastRunnable);
        }
    }


    public static void showIconToast(String content, boolean hasSignIcon) {
        RunUtils.runOnUiThread(() -> showIconInternal(content, hasSignIcon));
    }

    /**
     * The key is content plus whole seconds, released after 1 s. The shared customToast gets a
     * fresh view each time, with the sign icon on the left when hasSignIcon is set.
     */
    private static void showIconInternal(String content, boolean hasSignIcon) {
        Context context = App.getAppContext();
        if (context == null) {
            return;
        }
        String message = content + System.currentTimeMillis() / 1000L;
        if (!shownKeys.contains(message)) {
            shownKeys.add(message);
            if (customToast == null) {
                customToast = new Toast(context);
                customToast.setDuration(Toast.LENGTH_SHORT);
            }
            View toastContentView = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
            TextView contentTextView = toastContentView.findViewById(R.id.tv_content);
            contentTextView.setText(content);
            if (hasSignIcon) {
                contentTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_sigh_icon, 0, 0, 0);
            }
            customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            customToast.setView(toastContentView);
            hookToast(customToast);
            customToast.show();
            contentTextView.postDelayed(() -> removeIconKey(message), 1000L);
        }
    }

    private static void removeIconKey(String key) {
        shownKeys.remove(key);
    }

    public static void showResIdToast(int id) {
        Context context = App.getAppContext();
        if (context == null) {
            return;
        }
        // The key is the numeric sum of id and elapsed 2-second periods, e.g. id 100 at 5000 ms
        // gives "102".
        String message = String.valueOf(id + System.currentTimeMillis() / 2000L);
        if (!shownKeys.contains(message)) {
            shownKeys.add(message);
            if (customToast == null) {
                customToast = new Toast(context);
                customToast.setDuration(Toast.LENGTH_SHORT);
            }
            View toastContentView = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
            TextView contentTextView = toastContentView.findViewById(R.id.tv_content);
            contentTextView.setText(context.getString(id));
            customToast.setDuration(Toast.LENGTH_SHORT);
            customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            customToast.setView(toastContentView);
            hookToast(customToast);
            customToast.show();
            contentTextView.postDelayed(() -> removeResKey(message), 2000);
        }
    }

    private static void removeResKey(String key) {
        shownKeys.remove(key);
    }

    public static void showContextToast(Context context, CharSequence text) {
        showWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Cancels only centerToast, directly on the main thread or through a posted runnable from any
     * other thread.
     */
    public static void cancelToast() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper.getThread() == Thread.currentThread()) {
            if (centerToast != null) {
                centerToast.cancel();
            }
        } else {
            Handler handler = new Handler(mainLooper);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (centerToast != null) {
                        centerToast.cancel();
                    }
                }
            });
        }
    }

    /**
     * The first run creates centerToast with its context; later runs only update text and
     * duration, so their context is not used.
     */
    private static class ToastRunnable implements Runnable {
        private Context context;
        private CharSequence text;
        private int duration;

        public ToastRunnable(Context context, CharSequence text, int duration) {
            this.context = context;
            this.text = text;
            this.duration = duration;
        }

        @Override
        public void run() {
            if (centerToast == null) {
                centerToast = Toast.makeText(context, text, duration);
            } else {
                centerToast.setText(text);
                centerToast.setDuration(duration);
            }
            hookToast(centerToast);
            centerToast.show();
        }
    }

    // Wraps the toast's internal handler so exceptions raised while it is shown are caught (API 24/25 only)
    private static void hookToast(Toast toast) {
        if (toast == null) {
            return;
        }
        // Does nothing off API 24 and 25, as decided by isHookable.
        if (!isHookable()) {
            return;
        }
        try {
            // If resolving the fields throws, fieldsResolved stays false, and the next call tries
            // again.
            if (!fieldsResolved) {
                tnField = Toast.class.getDeclaredField(tnFieldName);
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField(handlerFieldName);
                handlerField.setAccessible(true);
                fieldsResolved = true;
            }
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            // Each call wraps whatever handler is there, so a reused toast such as customToast
            // gains one more wrapper layer each time it is shown.
            handlerField.set(tn, new SafelyHandlerWarpper(preHandler));

        } catch (Exception e) {
            Log.e(TAG, "Hook toast exception=" + e);
        }
    }


    /**
     * N and N_MR1 are API levels 24 and 25.
     */
    private static boolean isHookable() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }

    /**
     * Made with the no-argument Handler constructor, so it binds to the looper of the thread that
     * runs hookToast.
     */
    private static class SafelyHandlerWarpper extends Handler {
        private Handler wrappedHandler;

        public SafelyHandlerWarpper(Handler wrappedHandler) {
            this.wrappedHandler = wrappedHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Log.e(TAG, "Catch system toast exception:" + e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // With no wrapped handler, the message is dropped.
            if (wrappedHandler != null) {
                wrappedHandler.handleMessage(msg);
            }
        }
    }
}
