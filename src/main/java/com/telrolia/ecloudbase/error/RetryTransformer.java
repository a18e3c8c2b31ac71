/*
 * Wraps a Flowable so that each item is replaced by what a next-handler produces and each failure
 * is first offered to an error-handler. RetryFunction then resubscribes the whole upstream when
 * errors remain. Work moves onto a scheduler from subscribeScheduler via observeOn, and results
 * are delivered on one from observeScheduler; the four-argument constructor uses the Android main
 * thread for both.
 */
package com.telrolia.ecloudbase.error;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class RetryTransformer<T> implements FlowableTransformer<T, T> {

    /**
     * Yields AndroidSchedulers.mainThread() each time get is called.
     */
    private static Supplier<Scheduler> defaultScheduler = new Supplier<Scheduler>() {
        @Override
        public Scheduler get() {
            return createMainScheduler();
        }

        private Scheduler createMainScheduler() {
            return AndroidSchedulers.mainThread();
        }
    };
    private Supplier<Scheduler> subscribeScheduler;
    private Supplier<Scheduler> observeScheduler;
    private Function<T, Observable<T>> retryNextHandler;
    private Function<Throwable, Observable<T>> retryErrorHandler;
    private Function<Throwable, RetryConfig> retryConfigProvider;
    private Consumer<Throwable> errorConsumer;

    /**
     * No null checks here; a null retryConfigProvider throws NullPointerException only when apply()
     * builds the RetryFunction.
     */
    public RetryTransformer(Function<T, Observable<T>> retryNextHandler,
                            Function<Throwable, Observable<T>> retryErrorHandler,
                            Function<Throwable, RetryConfig> retryConfigProvider,
                            Consumer<Throwable> errorConsumer) {
        this(defaultScheduler, defaultScheduler, retryNextHandler, retryErrorHandler, retryConfigProvider, errorConsumer);
    }

    public RetryTransformer(Supplier<Scheduler> subscribeScheduler,
                            Supplier<Scheduler> observeScheduler,
                            Function<T, Observable<T>> retryNextHandler,
                            Function<Throwable, Observable<T>> retryErrorHandler,
                            Function<Throwable, RetryConfig> retryConfigProvider,
                            Consumer<Throwable> errorConsumer) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.retryNextHandler = retryNextHandler;
        this.retryErrorHandler = retryErrorHandler;
        this.retryConfigProvider = retryConfigProvider;
        this.errorConsumer = errorConsumer;
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // A new RetryFunction per call to apply() starts its retry counter at zero for each
        // transformed stream.
        return upstream.observeOn(subscribeScheduler.get())
                .flatMap(new Function<T, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(T t) throws Exception {
                        // The handler's Observable is buffered without bound when turned into a
                        // Flowable, so a fast handler does not overflow a slow consumer.
                        return retryNextHandler.apply(t).toFlowable(BackpressureStrategy.BUFFER);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(Throwable throwable) throws Exception {
                        // Applied before retryWhen, so retries see only errors that this handler
                        // throws or whose Observable fails; if it completes normally the failure
                        // is absorbed and no retry happens. Errors left after retries are refused
                        // or exhausted go to errorConsumer before reaching downstream.
                        return retryErrorHandler.apply(throwable).toFlowable(BackpressureStrategy.BUFFER);
                    }
                })
                .retryWhen(new RetryFunction(retryConfigProvider))
                .doOnError(errorConsumer)
                .observeOn(observeScheduler.get());
    }
}
