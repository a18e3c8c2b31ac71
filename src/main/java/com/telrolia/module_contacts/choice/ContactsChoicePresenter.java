/*
 * Loads one department's contacts for the picker and turns the response into the typed row maps
 * the adapter renders. loadContacts cancels any request still running, shows loading and builds
 * the rows upstream of observeOn. It then delivers the rows on the main thread with either the
 * empty or the content state. The account getters pass straight through to the model.
 */
package com.telrolia.module_contacts.choice;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsChoicePresenter extends BasePresenter<ContactsChoiceView, ContactsChoiceModel> {
    private Disposable disposable;

    @Override
    protected ContactsChoiceModel createModel() {
        return new ContactsChoiceModel();
    }

    public String getCurrentDepId() {
        return model.getAccountDepId();
    }

    public String getCurrentUserId() {
        return model.getAccountUserId();
    }

    public void loadContacts(String depId) {
        // Disposing the previous request keeps a slower, earlier response from replacing the rows
        // of a newer department.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        view.showLoading();
        disposable = model.fetchDepartments(depId)
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.transformForContext(AppContext.getContext()))
                .map(new Function<Contacts, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Contacts contacts) throws Exception {
                        return buildItems(contacts);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map<String, Object>>>() {
                    @Override
                    public void accept(List<Map<String, Object>> list) throws Exception {
                        view.hideLoading();
                        view.showItems(list);
                        // The count row is always present, so a single row means no users and no
                        // departments. The rows are still shown, so the count appears with the
                        // empty state.
                        if (list.size() == 1) {
                            view.showEmpty();
                        } else {
                            view.showContent();
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the page switches to the empty state and the previously shown
                        // rows are not replaced.
                        throwable.printStackTrace();
                        view.hideLoading();
                        view.showEmpty();
                    }
                });
        disposables.add(disposable);
    }


    /**
     * Rows go in this order: users, then a spacer and the departments if there are any, then the
     * count row last. A divider (6) sits between neighbouring users and between neighbouring
     * departments. Example: two users and one department give types 2, 6, 2, 3, 4, 5.
     */
    private List<Map<String, Object>> buildItems(Contacts contacts) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (contacts.getData() != null) {
            if (contacts.getData().getUsers() != null) {
                int userLength = contacts.getData().getUsers().size();
                for (int i = 0; i < userLength; i++) {
                    Contacts.DataBean.UserBean userBeanChild = contacts.getData().getUsers().get(i);
                    if (i == 0) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", 2);
                        map.put("data", userBeanChild);
                        items.add(map);
                    } else {
                        Map<String, Object> mapDivide = new HashMap<>();
                        mapDivide.put("type", 6);
                        items.add(mapDivide);

                        Map<String, Object> map = new HashMap<>();
                        map.put("type", 2);
                        map.put("data", userBeanChild);
                        items.add(map);
                    }
                }
            }
        }
        if (contacts.getData() != null && contacts.getData().getDepartments() != null && contacts.getData().getDepartments().size() > 0) {
            //添加空行
            Map<String, Object> map = new HashMap<>();
            map.put("type", 3);
            items.add(map);

            int departmentsLength = contacts.getData().getDepartments().size();
            for (int i = 0; i < departmentsLength; i++) {
                Contacts.DataBean.DepartmentBean departmentBeanChild = contacts.getData().getDepartments().get(i);
                if (i == 0) {
                    Map<String, Object> depMap = new HashMap<>();
                    depMap.put("type", 4);
                    depMap.put("data", departmentBeanChild);
                    items.add(depMap);
                } else {
                    Map<String, Object> mapDivide = new HashMap<>();
                    mapDivide.put("type", 6);
                    items.add(mapDivide);

                    Map<String, Object> depMap = new HashMap<>();
                    depMap.put("type", 4);
                    depMap.put("data", departmentBeanChild);
                    items.add(depMap);
                }
            }
        }
        Map<String, Object> mapCount = new HashMap<>();
        mapCount.put("type", 5);
        // The total comes from the response's userNum, not from counting user rows, and is 0 when
        // the response has no data.
        mapCount.put("data", contacts.getData() == null ? 0 : contacts.getData().getUserNum());
        items.add(mapCount);
        return items;
    }
}
