/*
 * Runs a contacts search through SearchModel for each keyword and hands the Contacts reply to
 * SearchView, then shows or hides the error state. Only the newest search can reach the view,
 * because starting one disposes of the last. convertUsers and convertDepartments turn the bean
 * lists into adapter rows, keyed by "type" and "data".
 */
package com.telrolia.module_contacts.search;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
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
 * 通讯录搜索: 按关键字查人员和部门, 并把结果转成列表行
 */
public class SearchPresenter extends BasePresenter<SearchView, SearchModel> {

    private Disposable disposable;

    @Override
    protected SearchModel createModel() {
        return new SearchModel();
    }

    /**
     * 每次输入都会搜索, 先取消上一次未返回的搜索, 以免旧结果覆盖新结果。
     * 关键字 "`" 表示输入框为空: 没有结果时不显示无结果提示。
     */
    public void searchContacts(Context context, String type, final String keyword) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = model.searchContacts(type, keyword)
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.transformForContext(context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Contacts>() {
                    @Override
                    public void accept(Contacts contacts) throws Exception {
                        // A reply missing data, users or departments shows the error state and
                        // gives the view no result, even for the empty-input keyword.
                        if (contacts.getData() == null || contacts.getData().getUsers() == null
                                || contacts.getData().getDepartments() == null) {
                            view.showError();
                            return;
                        }
                        view.showContacts(contacts);
                        // An empty reply for keyword "li" shows the error hint after showContacts,
                        // while the same empty reply for "`" hides it.
                        if (contacts.getData().getUsers().size() == 0 && contacts.getData().getDepartments().size() == 0
                                && !"`".equals(keyword)) {
                            view.showError();
                        } else {
                            view.hideError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // A failed request also ends in the error state; showContacts isn't
                        // called.
                        view.showError();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Users become rows of type 2, with dividers between them.
     */
    public List<Map<String, Object>> convertUsers(List<Contacts.DataBean.UserBean> users) {
        return convert(users, 2);
    }

    public List<Map<String, Object>> convertDepartments(List<Contacts.DataBean.DepartmentBean> departments) {
        return convert(departments, 4);
    }

    // 类型: 2 人员, 4 部门, 相邻两行之间加分隔线 6; null 得到空列表
    private List<Map<String, Object>> convert(List<?> beans, int type) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (beans == null) {
            return items;
        }
        for (Object bean : beans) {
            // A divider goes before every row but the first, so n beans give 2n−1 rows; 3 users
            // give user, 6, user, 6, user.
            if (items.size() > 0) {
                Map<String, Object> divider = new HashMap<>();
                divider.put("type", 6);
                items.add(divider);
            }
            Map<String, Object> item = new HashMap<>();
            item.put("type", type);
            // The bean itself is stored under "data", not a copy of it.
            item.put("data", bean);
            items.add(item);
        }
        return items;
    }
}
