/*
 * Shows the organisation's top-level contacts list on the main screen, and routes taps to the
 * search, person and department pages. onCreateView sets rootView and builds the adapter before
 * the first load. This order matters because loadContacts calls showProgressBar at once, and later
 * hands rows to the adapter. The presenter drives the progress bar, the empty-state view and the
 * list through the ContactsView callbacks. The refresh text reloads through the same presenter
 * call.
 */
package com.telrolia.module_contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.base.BaseFragment;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.search.SearchActivity;
import com.telrolia.util.ActivityHelper;

import java.util.List;
import java.util.Map;

/**
 * 人事通讯录: 主界面的通讯录页, 显示单位顶层的人员和部门
 */
@Route(path = "/contacts/entry")
public class ContactsFragment extends BaseFragment<ContactsPresenter> implements ContactsView, View.OnClickListener, ContactsAdapter.ItemClickListener {

    private View rootView;
    private ContactsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root gets no layout params from a container.
        rootView = inflater.inflate(R.layout.contacts_fragment_contacts, null, false);
        // A new presenter is created and attached on every view creation.
        presenter = new ContactsPresenter();
        presenter.attachView(this);
        initViews(rootView);
        presenter.loadContacts(rootView.getContext());
        return rootView;
    }

    private void initViews(View parent) {
        // 适配状态栏沉浸
        parent.findViewById(R.id.topContainer).setPadding(0, ActivityHelper.getStatusBarHeight(parent.getContext()), 0, 0);
        parent.findViewById(R.id.llSearch).setOnClickListener(this);
        parent.findViewById(R.id.tvRefresh).setOnClickListener(this);
        RecyclerView recyclerView = parent.findViewById(R.id.recContacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        adapter = new ContactsAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showContacts(List<Map<String, Object>> data) {
        // The rows come from ContactsPresenter.buildItems: three header rows, then the department
        // rows.
        adapter.setData(data);
    }

    @Override
    public void hideNoData() {
        rootView.findViewById(R.id.llNodata).setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        // llNodata doubles as the error view: a failed load shows it, and a successful load hides
        // it even when the list is empty.
        rootView.findViewById(R.id.llNodata).setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressBar() {
        rootView.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        rootView.findViewById(R.id.pbLoading).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llSearch) {
            // The search box is the shared element, named "share_search", so SearchActivity must
            // give its view the same transition name for the animation to link them.
            startActivity(new Intent(v.getContext(), SearchActivity.class),
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, "share_search").toBundle());
        } else if (v.getId() == R.id.tvRefresh) {
            // Refreshing calls loadContacts again, which first cancels a load that is still
            // running.
            presenter.loadContacts(v.getContext());
        }
    }

    @Override
    public void onGroupClick() {

    }

    @Override
    public void onUserClick(Contacts.DataBean.UserBean user, View view) {
        // Opens the person page by route path, passing only the user id as "personId".
        ARouter.getInstance().build("/contacts/person")
                .withString("personId", user.getUserId())
                .navigation(getActivity());
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean department, View view) {
        // The department page gets its "title" and "depId" as string extras.
        ARouter.getInstance().build("/contacts/dep")
                .withString("title", department.getDepName())
                .withString("depId", department.getDepId())
                .navigation(getActivity());
    }
}
