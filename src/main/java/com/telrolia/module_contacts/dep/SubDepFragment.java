/*
 * Fragment that lists one department's users and sub-departments. In onCreateView it creates and
 * attaches a DepPresenter, builds the search entry, list and no-data views, then loads the
 * department named by the "depId" argument. The presenter calls back through the DepView methods
 * to fill the ContactsAdapter. Row clicks open PersonActivity for a user or a new DepActivity for
 * a sub-department, and the no-data view's refresh action repeats the load.
 */
package com.telrolia.module_contacts.dep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.ecloudbase.base.BaseFragment;
import com.telrolia.module_contacts.ContactsAdapter;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.person.PersonActivity;
import com.telrolia.module_contacts.search.SearchActivity;

import java.util.List;
import java.util.Map;

/**
 * Description:下级部门通讯录
 */

public class SubDepFragment extends BaseFragment<DepPresenter> implements View.OnClickListener, ContactsAdapter.ItemClickListener, DepView {

    private Bundle arguments;
    private ContactsAdapter adapter;
    private View noDataView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are replaced by an empty Bundle, so later "depId" reads give null
        // instead of a NullPointerException.
        arguments = getArguments() == null ?
                new Bundle() : getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is created each time the view is built. It is attached before initViews
        // and the load because loadDepartments calls straight back into this fragment's views.
        presenter = new DepPresenter();
        presenter.attachView(this);
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.contacts_fragment_subdep, null, false);
        initViews(view);
        loadDepartments(view.getContext(), arguments.getString("depId"));
        return view;
    }

    private void loadDepartments(Context context, String depId) {
        presenter.loadDepartments(context, depId);
    }

    private void initViews(View view) {
        initSearch(view);
        initRecycler(view);
        initNoData(view);
    }

    private void initSearch(View view) {
        view.findViewById(R.id.llSearch).setOnClickListener(this);
    }

    private void initRecycler(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recContacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new ContactsAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initNoData(View view) {
        noDataView = view.findViewById(R.id.llNodata);
        noDataView.findViewById(R.id.tvRefresh).setOnClickListener(this);
    }

    @Override
    public void showContacts(List<Map<String, Object>> items) {
        adapter.setData(items);
    }

    @Override
    public void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoData() {
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llSearch) {
            startActivity(new Intent(v.getContext(), SearchActivity.class),
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, "share_search")
                            .toBundle());
        } else if (id == R.id.tvRefresh) {
            // Refresh reloads the same department; the presenter cancels any request still running
            // first.
            loadDepartments(v.getContext(), arguments.getString("depId"));
        }
    }

    @Override
    public void onUserClick(Contacts.DataBean.UserBean user, View view) {
        Intent intent = new Intent(getActivity(), PersonActivity.class);
        // PersonActivity loads nothing unless "personId" is present and non-empty.
        intent.putExtra("personId", user.getUserId());
        startActivity(intent);
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean department, View view) {
        // A sub-department opens another DepActivity with the same "title" and "depId" keys this
        // screen was started with, so the hierarchy is browsed one activity per level.
        Intent intent = new Intent(getActivity(), DepActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", department.getDepName());
        bundle.putString("depId", department.getDepId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onGroupClick() {

    }
}
