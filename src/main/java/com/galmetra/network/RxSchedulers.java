/*
 * Supplies one reusable transformer that sets the threads for a network Observable.
 */
package com.galmetra.network;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs an Observable on the io scheduler and delivers it on the main thread.
 */
public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> ioToMain() {
        // subscribeOn runs the request on the io pool; observeOn delivers values and errors on the
        // main thread, where views may be touched.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
