/*
 * Background service that fetches new notices and work notices for the current system and user,
 * stores them locally, and posts refresh events. Each intent starts two independent chains. Each
 * chain reads the first stored record to get a createdTime cursor, requests newer items with it,
 * saves the response, and then broadcasts events. The subscriptions are collected in a
 * CompositeDisposable created per intent and disposed in onDestroy.
 */
package com.telrolia.module_notification.service;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.event.AppEvent;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_database.dao.WorkNoticeHelper;
import com.telrolia.module_database.dao.WorkbenchMenuHelper;
import com.telrolia.module_notification.api.NoticeApi;
import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;
import com.telrolia.module_notification.converter.NoticeConverter;
import com.telrolia.util.DateUtils;

import java.util.Date;
import java.util.List;

public class NoticePullService extends IntentService {

    /**
     * Holds both pull subscriptions so onDestroy can cancel whichever is still active.
     */
    private CompositeDisposable disposables;

    public NoticePullService(String name) {
        super(name);
    }

    /**
     * Android creates services through the no-argument constructor, so this one supplies the
     * worker thread name.
     */
    public NoticePullService() {
        super("NoticePullService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A fresh composite is made for every handled intent.
        disposables = new CompositeDisposable();

        // The two pulls are separate chains with their own error handlers, so a failure in one
        // does not stop the other.
        pullNotices();
        pullWorkNotices();
    }

    private void pullNotices() {
        final Disposable disposable = Flowable.create(new FlowableOnSubscribe<Notice>() {

            @Override
            public void subscribe(FlowableEmitter<Notice> emitter) throws Exception {
                // The stored notice supplies createdTime, which is sent as lastTime. If nothing is
                // stored, an empty Notice is used and createdTime stays 0.
                Notice notice = WorkbenchMenuHelper.findFirst(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
                if (notice == null) {
                    notice = new Notice();
                }
                // A single value is emitted, so each pull makes exactly one request.
                emitter.onNext(notice);
            }
        }, BackpressureStrategy.DROP)
                .flatMap(new Function<Notice, org.reactivestreams.Publisher<NoticeBean>>() {

                    @Override
                    public org.reactivestreams.Publisher<NoticeBean> apply(Notice notice) throws Exception {
                        String lastTime = null;
                        // A createdTime of 0 sends lastTime as null. Otherwise it is formatted as
                        // yyyy-MM-dd'T'HH:mm:ss.SSS, to the millisecond with no zone.
                        if (notice.createdTime != 0) {
                            lastTime = DateUtils.formatDate(new Date(notice.createdTime), "yyyy-MM-dd'T'HH:mm:ss.SSS");
                        }

                        // The endpoint is built from the current base URL on every call, so a
                        // change of server takes effect on the next pull.
                        String apiUrl = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/notice";
                        return ApiClient.getInstance().getService(NoticeApi.class)
                                .getNotices(apiUrl, LogTags.APP_ID, NoticeConverter.currentSysId(), NoticeConverter.currentToken(), lastTime);
                    }
                })
                .map(new Function<NoticeBean, NoticeBean>() {

                    @Override
                    public NoticeBean apply(NoticeBean noticeBean) throws Exception {
                        // Saved before the subscriber runs, so listeners that react to the events
                        // read the new rows.
                        saveNotices(noticeBean);
                        return noticeBean;
                    }
                })
                .subscribe(new Consumer<NoticeBean>() {
                    @Override
                    public void accept(NoticeBean noticeBean) throws Exception {
                        // The events are posted even when the response had no data, because
                        // saveNotices returns early but this consumer still runs.
                        notifyNoticeRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only printed: no retry, no event, and the stored cursor is
                        // left unchanged.
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }

    private void pullWorkNotices() {
        final Disposable disposable = Flowable.create(new FlowableOnSubscribe<WorkNotice>() {

            @Override
            public void subscribe(FlowableEmitter<WorkNotice> emitter) throws Exception {
                // Same cursor lookup as pullNotices, but in the work-notice table.
                WorkNotice workNotice = WorkNoticeHelper.findFirst(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
                if (workNotice == null) {
                    workNotice = new WorkNotice();
                }
                emitter.onNext(workNotice);
            }
        }, BackpressureStrategy.DROP)
                .flatMap(new Function<WorkNotice, org.reactivestreams.Publisher<WorkNoticeBean>>() {

                    @Override
                    public org.reactivestreams.Publisher<WorkNoticeBean> apply(WorkNotice workNotice) throws Exception {
                        String lastTime = null;
                        // Unlike pullNotices, this sends a cursor only for a positive createdTime.
                        // Zero or negative values send null.
                        if (workNotice != null && workNotice.createdTime > 0) {
                            lastTime = DateUtils.formatDate(new Date(workNotice.createdTime), "yyyy-MM-dd'T'HH:mm:ss.SSS");
                        }

                        // The work-notice list has its own endpoint but sends the same app id,
                        // system id, token and cursor.
                        String apiUrl = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/worknotice/list";
                        return ApiClient.getInstance().getService(NoticeApi.class)
                                .getWorkNotices(apiUrl, LogTags.APP_ID, NoticeConverter.currentSysId(), NoticeConverter.currentToken(), lastTime);
                    }
                })
                .map(new Function<WorkNoticeBean, WorkNoticeBean>() {

                    @Override
                    public WorkNoticeBean apply(WorkNoticeBean noticeBean) throws Exception {
                        // Stored before notifying, matching the order used for plain notices.
                        saveWorkNotices(noticeBean);

                        return noticeBean;
                    }
                })
                .subscribe(new Consumer<WorkNoticeBean>() {
                    @Override
                    public void accept(WorkNoticeBean workNoticeBean) throws Exception {
                        // Both kinds of pull post the same pair of events.
                        notifyNoticeRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // As with notices, a failure is logged and nothing else happens.
                        throwable.printStackTrace();
                    }
                });

        disposables.add(disposable);
    }

    /**
     * A response without data changes nothing. When no rows exist for this system and user,
     * everything is inserted in one batch; otherwise each item is saved one by one. For example, 3
     * new items into an empty table make one insertAll of 3, and into a filled table they make
     * three save calls.
     */
    public void saveNotices(NoticeBean noticeBean) {
        List<NoticeBean.DataBean> dataBeans = noticeBean.getData();
        if (dataBeans == null || dataBeans.size() == 0) {
            return;
        }
        List<Notice> notices = NoticeConverter.toNoticeEntities(noticeBean);
        // Only used to decide between batch insert and per-item save.
        List<Notice> noticeList = WorkbenchMenuHelper.findAll(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
        // 数据库为空时批量插入, 否则逐条保存
        if (noticeList == null || noticeList.size() == 0) {
            WorkbenchMenuHelper.insertAll(notices);
            return;
        } else {
            for (Notice data : notices) {
                WorkbenchMenuHelper.save(NoticeConverter.currentSysId(), NoticeConverter.currentUserId(), data);
            }
        }
    }

    /**
     * Same insert-or-save rule as saveNotices, applied to the work-notice table.
     */
    public void saveWorkNotices(WorkNoticeBean noticeBean) {
        List<WorkNoticeBean.DataBean> dataBeans = noticeBean.getData();
        if (dataBeans == null || dataBeans.size() == 0) {
            return;
        }

        List<WorkNotice> notices = NoticeConverter.toWorkNoticeEntities(noticeBean);
        List<WorkNotice> noticeList = WorkNoticeHelper.findAll(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
        // 数据库为空时批量插入, 否则逐条保存
        if (noticeList == null || noticeList.size() == 0) {
            WorkNoticeHelper.insertAll(notices);
        } else {
            for (WorkNotice data : notices) {
                WorkNoticeHelper.save(NoticeConverter.currentSysId(), NoticeConverter.currentUserId(), data);
            }
        }
    }

    private void notifyNoticeRefresh() {
        // The first event asks for the badge count of the notification entry route to be updated.
        // The second asks notice screens to refresh.
        AppEvent appEvent = new AppEvent("app_msg_op_budge_num_update");
        appEvent.put("route", "/notification/entry");
        // 通知消息有更新时, 发事件通知更新
        AppEvent.post(appEvent);

        AppEvent.post(new AppEvent("notification_msg_op_notice_refresh"));

    }


    @Override
    public void onDestroy() {
        // Any pull still subscribed is cancelled when the service stops, so its save and events
        // never run.
        super.onDestroy();

        if (disposables != null) {
            disposables.dispose();
        }
    }
}
