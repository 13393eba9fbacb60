/*
 * Turns clicks on a view into an RxJava stream that emits the same marker object for every click.
 */
package com.galmetra.utils;

import android.view.View;

import io.reactivex.Observable;

public class RxView {

    private static final Object CLICK = new Object();

    /**
     * Emits on each click. It takes over the view's click listener and clears it on dispose, so
     * subscribing again (e.g. on rebind) replaces the earlier subscription's listener.
     */
    public static Observable<Object> clicks(View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> {
                // Checked so that a click arriving after dispose emits nothing.
                if (!emitter.isDisposed()) {
                    emitter.onNext(CLICK);
                }
            });
            // Runs on dispose or completion and removes the listener, so the view no longer holds
            // the emitter.
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
