/*
 * Pairs a strong reference to the callback, held by this object, with a main-looper Handler that
 * sees the callback only weakly. Queued messages therefore keep nothing alive: once this object is
 * collected, the callback can be too, and later messages are dropped. Callers must keep this
 * object in a field for messages to be delivered.
 */
package com.galmetra.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler whose queued messages reach the callback only through a weak reference.
 * The owner of this object keeps the callback alive; once the owner is gone, pending messages no
 * longer keep it (and the screen it belongs to) in memory.
 */
public class WeakHandler {

    public interface IHandler {
        void handleMessage(Message msg);
    }

    /**
     * The only strong reference; it keeps the callback alive exactly as long as this object lives.
     */
    private final IHandler callback;
    private final ExecHandler handler;

    public WeakHandler(IHandler callback) {
        this.callback = callback;
        // Only the weak reference goes into the handler, so pending messages do not hold the
        // callback.
        this.handler = new ExecHandler(new WeakReference<>(callback));
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeCallbacksAndMessages(Object token) {
        // Passing null removes every pending message and callback.
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * Static so it holds no hidden reference to the outer object.
     */
    private static class ExecHandler extends Handler {
        private final WeakReference<IHandler> callback;

        ExecHandler(WeakReference<IHandler> callback) {
            // Always the main looper, so callbacks run on the main thread whichever thread made
            // this object.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            IHandler target = callback.get();
            // A collected callback means the message is discarded without notice.
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
