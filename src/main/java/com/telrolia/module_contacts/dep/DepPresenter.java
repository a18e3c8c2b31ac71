/*
 * Presenter between SubDepFragment and DepModel: loadDepartments fetches one department's
 * contents, flattens them with buildItems into typed row maps for the adapter, and drives the
 * view's loading and no-data states on the main thread. The disposable field keeps one request
 * live at a time, and each subscription is also added to the inherited disposables collection.
 */
package com.telrolia.module_contacts.dep;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:部门中间处理
 */

public class DepPresenter extends BasePresenter<DepView, DepModel> {

    /**
     * Handle of the latest request, used to cancel it when a reload starts.
     */
    private Disposable disposable;

    @Override
    protected DepModel createModel() {
        return new DepModel();
    }

    /**
     * view and model are dereferenced at once, so both must be set (SubDepFragment attaches itself
     * before calling). Disposing the earlier request keeps a stale response from overwriting a
     * newer one after a refresh.
     */
    public void loadDepartments(Context context, String depId) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        view.showLoading();
        disposable = model.fetchDepartments(depId)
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
                        // showContacts is called even for an empty list, so the adapter receives
                        // that empty list too; the no-data view is then toggled by the item count.
                        view.hideLoading();
                        view.showContacts(items);
                        if (items.size() == 0) {
                            view.showNoData();
                        } else {
                            view.hideNoData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the adapter is left unchanged and the no-data view is made
                        // visible, which offers the refresh action in SubDepFragment.
                        throwable.printStackTrace();
                        view.hideLoading();
                        view.showNoData();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Flattens the response into maps keyed "type", with "data" set for types 2, 4 and 5. Users
     * come first as type 2, then a type 3 entry, then departments as type 4, and finally a type 5
     * entry carrying getUserNum. A type 6 entry with no data goes between consecutive users and
     * between consecutive departments. Example: two users and one department give types 2, 6, 2,
     * 3, 4, 5. Null data, or both lists null or empty, gives an empty list. A null department list
     * omits the type 3 entry, but an empty non-null one keeps it.
     */
    public static List<Map<String, Object>> buildItems(Contacts contacts) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (contacts.getData() == null) {
            return items;
        }
        if ((contacts.getData().getUsers() == null || contacts.getData().getUsers().size() == 0)
                && (contacts.getData().getDepartments() == null || contacts.getData().getDepartments().size() == 0)) {
            return items;
        }

        if (contacts.getData().getUsers() != null) {
            for (int i = 0, len = contacts.getData().getUsers().size(); i < len; i++) {
                Contacts.DataBean.UserBean user = contacts.getData().getUsers().get(i);
                if (i == 0) {
                    Map<String, Object> userType = new HashMap<>();
                    userType.put("type", 2);    //人员
                    userType.put("data", user);
                    items.add(userType);
                } else {
                    Map<String, Object> divider = new HashMap<>();
                    divider.put("type", 6);
                    items.add(divider);

                    Map<String, Object> userType = new HashMap<>();
                    userType.put("type", 2);    //人员
                    userType.put("data", user);
                    items.add(userType);
                }
            }
        }

        if (contacts.getData().getDepartments() != null) {
            Map<String, Object> depStart = new HashMap<>();
            depStart.put("type", 3);
            items.add(depStart);
            for (int i = 0, len = contacts.getData().getDepartments().size(); i < len; i++) {
                Contacts.DataBean.DepartmentBean dep = contacts.getData().getDepartments().get(i);
                if (i == 0) {
                    Map<String, Object> depType = new HashMap<>();
                    depType.put("type", 4);    //部门
                    depType.put("data", dep);
                    items.add(depType);
                } else {
                    Map<String, Object> divider = new HashMap<>();
                    divider.put("type", 6);
                    items.add(divider);

                    Map<String, Object> depType = new HashMap<>();
                    depType.put("type", 4);    //部门
                    depType.put("data", dep);
                    items.add(depType);
                }
            }
        }

        Map<String, Object> bottom = new HashMap<>();
        bottom.put("type", 5);
        bottom.put("data", contacts.getData().getUserNum());
        items.add(bottom);
        return items;
    }

}
