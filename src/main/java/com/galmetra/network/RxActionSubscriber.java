/*
 * Adapts two optional callbacks to an RxJava Observer for one-shot requests. Each emitted value
 * goes to the next-consumer. Anything that goes wrong, in the stream or inside that consumer,
 * takes the error path, which calls the error consumer or logs. Nothing thrown by either consumer
 * leaves these methods, and completion and subscription are ignored.
 */
package com.galmetra.network;

import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.network.model.ResponseModel;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * An Observer that hands each reply to an optional consumer and each error to an optional error
 * consumer; without one, the error is only logged.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RxActionSubscriber implements Observer<Object> {
    // Kept raw so one field can hold a consumer of ResponseModel or of BaseResponseModel and be
    // handed each value as an Object.
    private final Consumer onNext;
    private final Consumer<Throwable> onError;

    public RxActionSubscriber() {
        this(null, null);
    }

    public RxActionSubscriber(Consumer<ResponseModel> onNext) {
        this((Consumer) onNext, null);
    }

    public RxActionSubscriber(Consumer<BaseResponseModel> onNext, Consumer<Throwable> onError) {
        this.onNext = onNext;
        this.onError = onError;
    }

    // No Disposable is kept, so the subscription cannot be cancelled through this observer.
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
        try {
            if (onNext != null) {
                onNext.accept(value);
            }
        } catch (Throwable e) {
            // A failure inside the consumer takes the same path as a stream error, so the caller
            // sees it through its error consumer.
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Any throwable from the error consumer itself is caught and dropped, so it never
        // propagates out of onError or onNext.
        try {
            if (onError != null) {
                onError.accept(e);
            } else {
                Logger.e(e, "RxActionSubscriber");
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onComplete() {
    }
}
