/*
 * Loads one notice for the detail screen, preferring the local database and falling back to the
 * server. A fetched notice is saved, the notice is marked read, and the view is told what to show.
 * The database query and any network fetch run on io threads, and only the final view updates
 * switch to the main thread. When the current user is the sender, receipt statistics are also
 * fetched, stored, and used to refresh the read count. For other users, a notice that needs a
 * receipt and is not yet confirmed gets a confirm button.
 */
package com.telrolia.module_notification.detail;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.Receipt;
import com.telrolia.module_notification.api.bean.UpdateConfirmed;
import com.telrolia.module_notification.converter.NoticeConverter;

import java.util.concurrent.TimeUnit;

public class DetailPresenter extends BasePresenter<DetailView, DetailRepository> {
    @Override
    protected DetailRepository createModel() {
        return new DetailRepository();
    }

    public void loadNotice(String noticeId) {
        // The loading indicator is hidden again by both ShowLoadedNotice and HandleLoadError.
        view.showLoading();
        // DatabaseSubscribe emits a single result, so the DROP strategy never has anything to
        // discard. Order of the chain: local query, server fetch only if nothing was found,
        // RequestHelper's raw transform, then conversion and saving on io, then rendering on the
        // main thread.
        Disposable disposable = Flowable
                .create(new DatabaseSubscribe(noticeId), BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .flatMap(new LoadDetailIfNeeded(noticeId))
                .compose(RequestHelper.<NoticeLoadResult>transformRaw(AppContext.getContext()))
                .observeOn(Schedulers.io())
                .map(new ResolveNotice(noticeId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowLoadedNotice(), new HandleLoadError());
        disposables.add(disposable);
    }

    private class DatabaseSubscribe implements FlowableOnSubscribe<NoticeLoadResult> {
        private String noticeId;

        DatabaseSubscribe(String noticeId) {
            this.noticeId = noticeId;
        }

        @Override
        public void subscribe(FlowableEmitter<NoticeLoadResult> subscriber) throws Exception {
            // A null notice here is what sends LoadDetailIfNeeded to the server.
            Notice notice = model.queryNotice(noticeId);
            NoticeLoadResult result = new NoticeLoadResult();
            result.notice = notice;
            subscriber.onNext(result);
        }
    }

    // Fetches the detail from the server only when the notice is not stored locally
    private class LoadDetailIfNeeded implements Function<NoticeLoadResult, org.reactivestreams.Publisher<NoticeLoadResult>> {
        private String noticeId;

        LoadDetailIfNeeded(String noticeId) {
            this.noticeId = noticeId;
        }

        @Override
        public org.reactivestreams.Publisher<NoticeLoadResult> apply(NoticeLoadResult result) throws Exception {
            if (result.notice == null) {
                // execute() blocks, which is allowed because this runs on the io thread the
                // emission came from. An IOException thrown here goes down the chain as an error
                // toward HandleLoadError.
                result.detail = model.fetchNoticeDetail(noticeId);
            }
            return Flowable.just(result);
        }
    }

    private class ResolveNotice implements Function<NoticeLoadResult, Notice> {
        private String noticeId;

        ResolveNotice(String noticeId) {
            this.noticeId = noticeId;
        }

        @Override
        public Notice apply(NoticeLoadResult result) throws Exception {
            if (result.notice == null) {
                // A fetched detail is converted under the requested id and stored, so later loads
                // of this id can find it locally.
                result.notice = NoticeConverter.toNoticeEntity(noticeId, result.detail);
                model.saveNotice(result.notice);
            }
            // Runs for both local and fetched notices; the read mark is written 100 ms later on a
            // separate chain.
            saveStatusDelayed(result.notice.noticeId);
            return result.notice;
        }
    }

    private class ShowLoadedNotice implements Consumer<Notice> {
        @Override
        public void accept(Notice notice) throws Exception {
            view.hideLoading();
            view.showNotice(notice);

            // For the sender, the stored counts are shown at once when receipts are needed, then
            // refreshed from the server. loadReceiptStats runs even when no receipt is needed: the
            // count is still stored, but its filter leaves the view unchanged.
            if (NoticeConverter.currentUserId().equals(notice.senderId)) {
                if (notice.needReceipt) {
                    view.showReadCount(notice.hasConfirmCount, notice.receiptTotal);
                }
                loadReceiptStats(notice.noticeId);
            } else if (notice.needReceipt && !notice.isConfirm) {
                view.showConfirmButton();
            }
        }
    }

    private class HandleLoadError implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // Only the indicator is hidden; this consumer shows no message.
            view.hideLoading();
        }
    }

    /**
     * Stores the confirm count from the server, re-reads the notice so the new count arrives
     * alongside receiptTotal, and updates the view only while the current user is the sender and
     * receipts are needed. Errors are printed and leave the view unchanged.
     */
    private void loadReceiptStats(final String noticeId) {
        model.fetchReceipt(noticeId)
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.<Receipt>transformForContext(AppContext.getContext()))
                .observeOn(Schedulers.io())
                .map(new Function<Receipt, Notice>() {
                    @Override
                    public Notice apply(Receipt receipt) throws Exception {
                        model.saveReceipt(receipt);
                        return model.queryNotice(noticeId);
                    }
                })
                .filter(new Predicate<Notice>() {
                    @Override
                    public boolean test(Notice notice) throws Exception {
                        return NoticeConverter.currentUserId().equals(notice.senderId) && notice.needReceipt;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Notice>() {
                    @Override
                    public void accept(Notice notice) throws Exception {
                        view.showReadCount(notice.hasConfirmCount, notice.receiptTotal);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * The local record is marked confirmed only after the server call returns a success. On error only the loading
     * indicator is hidden, so the confirm button stays for another try.
     */
    public void confirmNotice(final String noticeId) {
        view.showLoading();
        model.confirmNoticeRemote(noticeId)
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.<UpdateConfirmed>transformForContext(AppContext.getContext()))
                .observeOn(Schedulers.io())
                .map(new Function<UpdateConfirmed, UpdateConfirmed>() {
                    @Override
                    public UpdateConfirmed apply(UpdateConfirmed updateConfirmed) throws Exception {
                        // Written on io before the switch to the main thread, so the local mark is
                        // saved before the tip appears.
                        model.markConfirmed(noticeId);
                        return updateConfirmed;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateConfirmed>() {
                    @Override
                    public void accept(UpdateConfirmed updateConfirmed) throws Exception {
                        view.showConfirmedTip();
                        view.hideLoading();
                        view.hideConfirmButton();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                    }
                });
    }

    /**
     * Marks the local record of this notice read after a 100 ms delay, apart from the load chain.
     * The mapped return value is not used.
     */
    public void saveStatusDelayed(String noticeId) {
        Flowable.just(noticeId)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String s) throws Exception {
                        model.markNotified(s);
                        return "";
                    }
                })
                .subscribe();
    }

    // Holds the locally stored notice, or the server detail when none is stored
    class NoticeLoadResult {
        /**
         * Null until the database returns the notice or ResolveNotice converts the fetched detail.
         */
        public Notice notice;
        /**
         * Set only when no notice was found locally.
         */
        public NoticeDetail detail;
    }
}
