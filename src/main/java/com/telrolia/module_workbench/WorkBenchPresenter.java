/*
 * Loads workbench menus for the view in two stages. First, stored menus are read off the main
 * thread and shown at once, or the empty layout is shown. Then the remote list is always fetched,
 * saved, read back from storage and shown again, and the refresh is finished. Each loadMenus call
 * disposes of the previous chain, so only the latest load updates the view. An error ends the
 * refresh as failed.
 */
package com.telrolia.module_workbench;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.module_database.workbench.dao.WorkBenchMenuRepo.MenuGroup;
import com.telrolia.module_workbench.api.bean.WorkBenchMenuBean;
import com.telrolia.module_workbench.base.BaseWorkBenchPresenter;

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

public class WorkBenchPresenter extends BaseWorkBenchPresenter {
    /**
     * The current load chain, kept so that the next loadMenus call can cancel it. It is also added
     * to the base class's disposables.
     */
    private Disposable disposable;

    @Override
    protected WorkBenchModel createModel() {
        return new WorkBenchModel();
    }

    /**
     * Cancels any unfinished earlier chain before starting a new one, so repeated refreshes never
     * have two loads updating the view at once.
     */
    public void loadMenus() {
        // 取消上次的菜单加载
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();

        /**
         * 1.先查询本地菜单数据
         * 2.判断查询结果是否有数据
         * 3.无数据/有数据都请求远程菜单数据
         */
        disposable = Flowable.create(new FlowableOnSubscribe<List<MenuGroup>>() {
            @Override
            public void subscribe(FlowableEmitter<List<MenuGroup>> emitter) throws Exception {
                // Runs on the io scheduler because of subscribeOn, and emits the single stored
                // result.
                emitter.onNext(((WorkBenchModel) model).queryLocalMenus());
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<MenuGroup>, List<MenuGroup>>() {
                    @Override
                    public List<MenuGroup> apply(List<MenuGroup> list) throws Exception {
                        // Runs on the main thread because it touches the view. Stored menus appear
                        // before the network answers.
                        if (list.size() == 0) {
                            ((WorkBenchView) view).showEmpty();
                        } else {
                            ((WorkBenchView) view).showMenus(list);
                        }
                        // The list is passed on only to trigger the remote fetch; flatMap does not
                        // read its contents.
                        return list;
                    }
                })
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                // 不需要依赖本地菜单查询的结果，只需要查询到本地菜单即可，加载远程菜单
                .flatMap(new Function<List<MenuGroup>, Publisher<WorkBenchMenuBean>>() {
                    @Override
                    public Publisher<WorkBenchMenuBean> apply(List<MenuGroup> menuList) throws Exception {
                        // Runs after the cached display on the io scheduler. Its result or error
                        // continues through the RequestHelper transform.
                        return requestRemoteMenus();
                    }
                })
                .compose(RequestHelper.transformForContext(AppContext.getContext()))
                .observeOn(Schedulers.io())
                .map(new Function<WorkBenchMenuBean, List<MenuGroup>>() {
                    @Override
                    public List<MenuGroup> apply(WorkBenchMenuBean menuBean) throws Exception {
                        ((WorkBenchModel) model).saveMenus(menuBean);
                        // Saving and then re-reading means the second display uses the same
                        // grouping built by the repo as the cached display, not the raw response.
                        return ((WorkBenchModel) model).queryLocalMenus();
                    }
                })
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MenuGroup>>() {
                    @Override
                    public void accept(List<MenuGroup> menuList) throws Exception {
                        ((WorkBenchView) view).finishRefresh();
                        // Back on the main thread. The refresh is finished first, then the empty
                        // or content layout is chosen as in the first stage.
                        if (menuList.size() == 0) {
                            ((WorkBenchView) view).showEmpty();
                        } else {
                            ((WorkBenchView) view).showMenus(menuList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((WorkBenchView) view).failRefresh();
                        // The stack trace is only printed. The view keeps whatever it last showed,
                        // apart from the failed refresh state.
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * The request is subscribed on the io scheduler, so a network call never runs on the main
     * thread.
     */
    private Flowable<WorkBenchMenuBean> requestRemoteMenus() {
        WorkBenchModel workBenchModel = (WorkBenchModel) model;
        return workBenchModel.fetchMenus()
                .subscribeOn(Schedulers.io());
    }
}
