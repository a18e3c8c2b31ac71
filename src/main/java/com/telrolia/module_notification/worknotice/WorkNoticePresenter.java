/*
 * Runs one reactive load of work notices for WorkNoticeActivity. On an io thread it reads the
 * cached notices and marks them read, then shows them on the main thread. It then fetches from the
 * server, passing the first cached notice's time, saves the response, marks everything read again
 * and shows the reloaded cache before reporting success. An error at any step ends in
 * onLoadFailed. Each new call disposes the previous chain first.
 */
package com.telrolia.module_notification.worknotice;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;

import org.reactivestreams.Publisher;

import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WorkNoticePresenter extends BasePresenter<WorkNoticeView, WorkNoticeModel> {
    @Override protected WorkNoticeModel createModel() {
        return new WorkNoticeModel();
    }

    private Disposable disposable;

    public void loadNotices() {
        // Disposing the previous chain stops an earlier, slower load from calling showNotices
        // after a newer one.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        disposable = Flowable.create(new FlowableOnSubscribe<List<WorkNotice>>() {
            @Override public void subscribe(FlowableEmitter<List<WorkNotice>> emitter) throws Exception {
                List<WorkNotice> cache = model.loadCachedNotices();
                model.markAllRead();
                // Exactly one list is emitted and onComplete is never called, so the chain ends
                // through the subscriber's single result or an error.
                emitter.onNext(cache);
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<List<WorkNotice>, List<WorkNotice>>() {
            @Override public List<WorkNotice> apply(List<WorkNotice> workNotices) throws Exception {
                //首先显示缓存数据
                view.showNotices(workNotices);
                // The cached list is passed on unchanged so the next step can take its first
                // notice.
                return workNotices;
            }
        }).observeOn(Schedulers.io()).flatMap(new Function<List<WorkNotice>, Publisher<WorkNoticeBean>>() {
            @Override public Publisher<WorkNoticeBean> apply(List<WorkNotice> workNotices) throws Exception {
                //获取最新的消息通知
                if (workNotices.size() == 0) {
                    return model.fetchNotices(null);
                } else {
                    // Index 0 is treated as the newest notice, which holds only if findAll returns
                    // rows newest first.
                    WorkNotice first = workNotices.get(0);
                    return model.fetchNotices(first);
                }
            }
        }).compose(RequestHelper.transformRaw(AppContext.getContext())).observeOn(Schedulers.io()).map(new Function<WorkNoticeBean, List<WorkNotice>>() {
            @Override public List<WorkNotice> apply(WorkNoticeBean workNoticeBean) throws Exception {
                // This step runs on io again because saving, marking read and reloading all touch
                // the database.
                model.saveNotices(workNoticeBean);
                //将保存的变为已读状态
                model.markAllRead();
                // The screen finally shows the reloaded cache, not the server response, so it
                // contains both the old and the new rows.
                return model.loadCachedNotices();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<WorkNotice>>() {
            @Override public void accept(List<WorkNotice> latest) throws Exception {
                view.showNotices(latest);
                view.onLoadSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                // Errors from the cache read, fetch or save all land here, and onLoadFailed stops
                // the refresh indicator.
                throwable.printStackTrace();
                view.onLoadFailed();
            }
        });
        // Also added to the base presenter's disposables collection, alongside the field that
        // tracks the current load.
        disposables.add(disposable);
    }
}
