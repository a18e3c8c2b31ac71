/*
 * Builds the notification list from local storage on an io thread and shows it on the main thread.
 * buildNoticeData merges the chosen stored notices with the single stored work notice, then sorts
 * them. loadNotices(type) only displays the locally filtered list. reloadNotices reads the local
 * data for the first stored notice and the work notice, requests both kinds from the server in
 * parallel and saves the replies. It then tells the view to refresh, and every subscription is
 * added to the base class's disposables.
 */
package com.telrolia.module_notification;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;
import com.telrolia.module_notification.converter.NoticeConverter;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoticePresenter extends BasePresenter<NoticeView,NotificationRepository> {

    /**
     * Handle to the latest reload, so a new reloadNotices call can cancel one still in progress.
     */
    private Disposable disposable;

    @Override
    protected NotificationRepository createModel(){
        return new NotificationRepository();
    }

    public String getCurrentUserId() {
        return NoticeConverter.currentUserId();
    }

    /**
     * type selects the local filter, using the codes handled in buildNoticeData. The flow emits
     * one NoticeData built on an io thread and hands it to the view on the main thread.
     */
    public void loadNotices(final int type) {
        Disposable subscription = Flowable.create(new FlowableOnSubscribe<NoticeData>() {
            @Override
            public void subscribe(FlowableEmitter<NoticeData> emitter) throws Exception {
                emitter.onNext(buildNoticeData(type));
            }
        }, BackpressureStrategy.DROP

        ).subscribeOn(Schedulers.io()

        ).observeOn(AndroidSchedulers.mainThread()

        ).subscribe(new Consumer(){
            @Override
            public void accept(Object o) throws Exception {
                showNotices((NoticeData) o);
            }

            public void showNotices(NoticeData data) throws Exception {
                // The empty view depends on the merged list, so a stored work notice alone is
                // enough to hide it.
                if (data.notices.size() == 0) {
                    view.showEmptyView();
                } else {
                    view.hideEmptyView();
                }
                view.showNotices(data.notices);
            }
        }

        , new Consumer(){
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable e) throws Exception {
                e.printStackTrace();
            }
        }

        );
        disposables.add(subscription);
    }

    public void reloadNotices() {
        // Cancels a previous reload so that only the latest one saves results and notifies the
        // view.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        // Always uses type 0 (all local notices), whatever filter is showing, to pick the notices
        // passed to the fetch calls.
        disposable = Flowable.create(new FlowableOnSubscribe<NoticeData>() {
            @Override
            public void subscribe(FlowableEmitter<NoticeData> emitter) throws Exception {
                emitter.onNext(buildNoticeData(0));
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Function(){
            @Override
            public Object apply(Object o) throws Exception {
                return loadAll((NoticeData) o);
            }

            public Publisher<Object> loadAll(NoticeData data) throws Exception {
                // fetch notices and work notices together, falling back to empty beans, then store both
                return Flowable.zip(

                        model.fetchNotices(data.firstNotice).subscribeOn(Schedulers.io()).compose(RequestHelper.transformForContext(AppContext.getContext()

                        )).onErrorResumeNext(Flowable.just(new NoticeBean()

                        )).observeOn(Schedulers.io()),
                        model.fetchWorkNotices(data.workNotice).subscribeOn(Schedulers.io()).compose(RequestHelper.transformForContext(AppContext.getContext()

                        )).onErrorResumeNext(Flowable.just(new WorkNoticeBean()

                        )).observeOn(Schedulers.io()), new BiFunction<NoticeBean, WorkNoticeBean, Object>() {

                            // zip pairs one bean from each request. Each request falls back to an
                            // empty bean on error, so one failed request does not stop the other's
                            // result from being saved. The returned "" only signals completion and
                            // is ignored by the subscriber.
                            @Override
                            public Object apply(NoticeBean bean, WorkNoticeBean workNoticeBean) throws Exception {
                                model.saveNotices(bean);
                                model.saveWorkNotices(workNoticeBean);
                                return "";
                            }
                        }

                ).subscribeOn(Schedulers.io())

                ;
            }
        }).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()

        ).subscribe(new Consumer<Object>() {
            // Runs on the main thread once both results are stored, then updates loading, list,
            // filter, badge and refresh state.
            @Override
            public void accept(Object o) throws Exception {
                view.hideLoading();
                view.onRefreshNotices();
                view.showTypeFilter();
                view.sendBadgeUpdate();
                view.hideRefresh();
            }
        }

        , new Consumer(){

             // showError runs for every failure. Network errors then show the network error view,
             // and other errors only stop the refresh indicator.
             void handleError(Throwable e) throws Exception {
                view.showError();
                e.printStackTrace();
                if (RequestHelper.isNetworkError(e)) {
                    view.showNetworkError();
                } else {
                    view.hideRefresh();
                }
            }

            @Override
            public void accept(Object o) throws Exception {
               handleError((Throwable)o);
            }
        }

        );
        disposables.add(disposable);
    }

    /**
     * Type codes: 0 all local, 1 sent by me, 2 received by me, 3 unread, 4 unconfirmed. Any other
     * value loads no notices, leaving only the work notice, if any.
     */
    private NoticeData buildNoticeData(int type) {
        NoticeData data = new NoticeData();
        List notices =new ArrayList();
        List<Notice> noticesTemp = null;
        if (type == 0) {
            noticesTemp = model.getLocalNotices();
        } else if (type == 1) {
            noticesTemp = model.getMySentNotices();
        } else if (type == 2) {
            noticesTemp = model.getMyReceivedNotices();
        } else if (type == 3) {
            noticesTemp = model.getUnreadNotices();
        } else if (type == 4) {
            noticesTemp = model.getUnconfirmedNotices();
        }
        // firstNotice is element 0 of the model's list before sorting, or null when that list is
        // null or empty.
        if (noticesTemp != null && noticesTemp.size() != 0){
            data.firstNotice = noticesTemp.get(0);
        }else {
            data.firstNotice = null;
        }
        if (noticesTemp!=null){
            notices.addAll(noticesTemp);
        }
        WorkNotice workNotice = model.getLocalWorkNotice();
        if (workNotice != null){
            notices.add(workNotice);
        }
        // The list mixes Notice and WorkNotice, so NoticeComparator must order both types against
        // each other.
        Collections.sort(notices,new NoticeComparator());
        data.notices = notices;
        data.workNotice = workNotice;
        return data;
    }

    /**
     * Carries one load's results: the sorted list to display, plus the first stored notice and the
     * work notice used as fetch arguments.
     */
    class NoticeData {
        Notice firstNotice;
        List notices;
        WorkNotice workNotice;
    }
}
