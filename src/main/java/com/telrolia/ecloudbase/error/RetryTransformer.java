package com.telrolia.ecloudbase.error;

import a.a.d.f;
import a.a.e_2;
import a.a.i_2;
import a.a.l;
import a.a.o;

/**
 * subscribeScheduler is applied before the handlers, and errorConsumer and observeScheduler after
 * the retry step.
 */
public class RetryTransformer<T> implements i_2<T, T> {

    /**
     * Both schedulers default to this supplier, which creates its scheduler on each get().
     */
    private static Supplier<o> defaultScheduler = new Supplier<o>() {
        @Override
        public o get() {
            return createMainScheduler();
        }

        private o createMainScheduler() {
            return a.a.a.b.a_2.a();
        }
    };
    private Supplier<o> subscribeScheduler;
    private Supplier<o> observeScheduler;
    private f<T, l<T>> retryNextHandler;
    private f<Throwable, l<T>> retryErrorHandler;
    private f<Throwable, RetryConfig> retryConfigProvider;
    private a.a.d.e<Throwable> errorConsumer;

    /**
     * No null checks here; a null retryConfigProvider throws NullPointerException only when a()
     * builds the RetryFunction.
     */
    public RetryTransformer(f<T, l<T>> retryNextHandler,
                            f<Throwable, l<T>> retryErrorHandler,
                            f<Throwable, RetryConfig> retryConfigProvider,
                            a.a.d.e<Throwable> errorConsumer) {
        this(defaultScheduler, defaultScheduler, retryNextHandler, retryErrorHandler, retryConfigProvider, errorConsumer);
    }

    public RetryTransformer(Supplier<o> subscribeScheduler,
                            Supplier<o> observeScheduler,
                            f<T, l<T>> retryNextHandler,
                            f<Throwable, l<T>> retryErrorHandler,
                            f<Throwable, RetryConfig> retryConfigProvider,
                            a.a.d.e<Throwable> errorConsumer) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.retryNextHandler = retryNextHandler;
        this.retryErrorHandler = retryErrorHandler;
        this.retryConfigProvider = retryConfigProvider;
        this.errorConsumer = errorConsumer;
    }

    @Override
    public org.a.b_2<T> a(e_2<T> upstream) {
        // A new RetryFunction per call to a() starts its retry counter at zero for each
        // transformed stream.
        return upstream.a(subscribeScheduler.get())
                .b(new f<T, org.a.b_2<T>>() {
                    @Override
                    public org.a.b_2<T> apply(T t) throws Exception {
                        // Both handlers sit before RetryFunction, so errors coming from what they
                        // return also go through the retry decision.
                        return retryNextHandler.apply(t).a(a.a.a_2.BUFFER);
                    }
                })
                .d(new f<Throwable, org.a.b_2<T>>() {
                    @Override
                    public org.a.b_2<T> apply(Throwable throwable) throws Exception {
                        return retryErrorHandler.apply(throwable).a(a.a.a_2.BUFFER);
                    }
                })
                .f(new RetryFunction(retryConfigProvider))
                .a(errorConsumer)
                .a(observeScheduler.get());
    }
}
