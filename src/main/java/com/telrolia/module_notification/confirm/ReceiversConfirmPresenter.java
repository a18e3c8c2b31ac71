/*
 * Pages through a notice's receivers for ReceiversConfirmActivity. Each loadNextPage call asks the
 * model for page + 1 on an io thread and delivers the result on the main thread. Every
 * subscription goes into disposables, which BasePresenter holds.
 */
package com.telrolia.module_notification.confirm;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.module_notification.api.bean.Receivers;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the receivers page by page, starting at page 1. A page shorter than PAGE_SIZE
 * is the last one.
 */
public class ReceiversConfirmPresenter extends BasePresenter<ReceiversConfirmView, ReceiversConfirmModel> {

    public static final int PAGE_SIZE = 20;

    /**
     * The last page loaded, 0 before the first.
     */
    private int page = 0;

    @Override
    protected ReceiversConfirmModel createModel() {
        return new ReceiversConfirmModel();
    }

    public void loadNextPage(String noticeId) {
        view.onPageLoadStart();
        Disposable disposable = model.fetchReceivers(noticeId, page + 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.<Receivers>transformForContext(AppContext.getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Receivers>() {
                    @Override
                    public void accept(Receivers receivers) throws Exception {
                        // Advanced only on success: after pages 1 and 2 load, page is 2. A failed
                        // request leaves it at 2, so the next call asks for page 3 again.
                        page++;
                        view.onPageLoadEnd();
                        // getData() is read without a null check, so a response with no data key
                        // lands in the error consumer.
                        view.showConfirmedCount(receivers.getData().getConfirmedCount());
                        view.showReceivers(receivers.getData().getReceivers());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Still clears the activity's loading flag, so the next scroll to the
                        // bottom retries the same page.
                        view.onPageLoadEnd();
                    }
                });
        disposables.add(disposable);
    }
}
