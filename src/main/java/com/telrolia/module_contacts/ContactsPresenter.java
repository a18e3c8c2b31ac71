/*
 * Loads the organisation's top level through ContactsModel, turns the reply into adapter rows, and
 * drives ContactsView. The request is subscribed on the io scheduler. observeOn(mainThread) comes
 * after map, so both view callbacks run on the main thread. Each subscription is kept in the
 * disposable field, so the next load can cancel it, and is also added to BasePresenter's
 * disposables.
 */
package com.telrolia.module_contacts;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.dep.DepPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人事通讯录中间处理
 */
public class ContactsPresenter extends BasePresenter<ContactsView, ContactsModel> {

    /**
     * Holds only the latest load, so that a new load can cancel it.
     */
    private Disposable disposable;

    @Override
    protected ContactsModel createModel() {
        return new ContactsModel();
    }

    /**
     * 加载单位顶层; 再次加载时取消上一次未完成的加载
     */
    public void loadContacts(Context context) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The progress bar is shown before subscribing, and each of the two callbacks hides it.
        view.showProgressBar();
        disposable = model.fetchTopLevel()
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.transformForContext(context))
                .map(new Function<Contacts, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Contacts contacts) throws Exception {
                        return buildItems(contacts);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map<String, Object>>>() {
                    @Override
                    public void accept(List<Map<String, Object>> items) throws Exception {
                        view.hideProgressBar();
                        view.hideNoData();
                        view.showContacts(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error ends the load with the error view, including one thrown by
                        // buildItems in map.
                        throwable.printStackTrace();
                        view.hideProgressBar();
                        view.showError();
                    }
                });
        disposables.add(disposable);
    }

    // 群组 0, 空行 3, 通讯录名称 1, 之后与部门页相同: 人员、部门和人数
    private List<Map<String, Object>> buildItems(Contacts contacts) {
        List<Map<String, Object>> items = new ArrayList<>();
        // Header rows carry only a type and no "data" entry. A reply with 2 users and 1 department
        // gives these 3 headers, then whatever DepPresenter.buildItems makes from it.
        for (int type : new int[]{0, 3, 1}) {
            Map<String, Object> item = new HashMap<>();
            item.put("type", type);
            items.add(item);
        }
        items.addAll(DepPresenter.buildItems(contacts));
        return items;
    }
}
