/*
 * Full list of one result kind, persons or departments, opened from SearchActivity's "more" rows
 * with the query and a "type" extra (0 means persons, anything else departments). At start it
 * copies the query into its own search box and shows the list SearchActivity stored in its static
 * fields. Every later edit searches again through SearchPresenter, and showContacts keeps only the
 * list of the chosen kind. SearchPresenter turns the beans into row maps for SearchResultAdapter,
 * whose taps open PersonActivity or DepActivity. Cancel returns RESULT_OK so that SearchActivity
 * closes as well, while back returns without it.
 */
package com.telrolia.module_contacts.search.singletype;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.dep.DepActivity;
import com.telrolia.module_contacts.person.PersonActivity;
import com.telrolia.module_contacts.search.SearchActivity;
import com.telrolia.module_contacts.search.SearchPresenter;
import com.telrolia.module_contacts.search.SearchView;
import com.telrolia.util.ActivityHelper;

import java.util.List;
import java.util.Map;

public class SearchSingleTypeActivity extends BaseActivity<SearchPresenter> implements TextWatcher, View.OnClickListener, SearchView, SearchResultAdapter.OnItemClickListener {

    private SearchResultAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setStatusBarColor(this, ContextCompat.getColor(AppContext.getContext(), R.color.contacts_search_topbar_bg));
        ActivityHelper.setStatusBarLightMode(this);

        // Attached before initSearchInput, whose setText can start a search through the text
        // watcher.
        presenter = new SearchPresenter();
        presenter.attachView(this);

        setContentView(R.layout.contacts_activity_search_singletype);
        // initViews must run first: setupTopBar registers the watcher, and setupRecyclerView
        // creates the adapter that initSearchInput fills.
        initViews();
        initSearchInput();

    }


    private void initViews() {
        setupTopBar();
        setupTypeTitle();
        setupRecyclerView();
    }

    private void initSearchInput() {
        String searchInput = getIntent().getStringExtra("searchInput");
        if (!TextUtils.isEmpty(searchInput)) {
            EditText etSearch = (EditText) findViewById(R.id.etSearch);
            // The watcher is already registered, so this setText also starts a fresh search whose
            // result later replaces the cached list.
            etSearch.setText(searchInput);
            // Puts the cursor after the copied text.
            etSearch.setSelection(searchInput.length());
        }
        // Shows the cached result at once, without waiting for the new search; the type extra
        // defaults to 0, meaning persons.
        if (getIntent().getIntExtra("type", 0) == 0) {//person
            bindPersons(SearchActivity.matchedUsers);
        } else {
            bindDepartments(SearchActivity.matchedDepartments);
        }
    }

    private void setupTopBar() {
        View topBarLayout = findViewById(R.id.topBarContainer);
        topBarLayout.setPadding(0, ActivityHelper.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        // The back arrow and the cancel text both go to onClick, which handles them differently.
        findViewById(R.id.imgBack).setOnClickListener(this);
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(this);

    }

    private void setupTypeTitle() {
        TextView tvType = (TextView) findViewById(R.id.tvType);
        if (getIntent().getIntExtra("type", 0) == 0) {//person
            tvType.setText(getString(R.string.contacts_person));
        } else {
            tvType.setText(getString(R.string.contacts_dep));
        }
    }


    private void setupRecyclerView() {
        RecyclerView recList = (RecyclerView) findViewById(R.id.recList);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter content
        // changes.
        recList.setHasFixedSize(true);
        recList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SearchResultAdapter();
        adapter.setListener(this);
        recList.setAdapter(adapter);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Same keyword handling as SearchActivity: empty text becomes a backtick and the type is
        // always "all", so both lists come back and showContacts picks one.
        String searchInput = TextUtils.isEmpty(s) ? "`" : s.toString();
        presenter.searchContacts(this, "all", searchInput);
    }


    @Override
    public void showError() {
        // The error view and the list swap places; hideError restores the list.
        findViewById(R.id.flError).setVisibility(View.VISIBLE);
        findViewById(R.id.llContainer).setVisibility(View.GONE);
    }

    @Override
    public void hideError() {
        findViewById(R.id.flError).setVisibility(View.GONE);
        findViewById(R.id.llContainer).setVisibility(View.VISIBLE);
    }

    @Override
    public void showContacts(Contacts contacts) {
        // Chooses the list by the start extra, so a person screen ignores department results and
        // the reverse.
        if (getIntent().getIntExtra("type", 0) == 0) {//person
            bindPersons(contacts.getData().getUsers());
        } else {
            bindDepartments(contacts.getData().getDepartments());
        }
    }

    private void bindPersons(List<Contacts.DataBean.UserBean> userBeans) {
        // Rows are built by SearchPresenter.convertUsers, and the adapter reads their "type" and
        // "data" entries.
        List<Map<String, Object>> items = presenter.convertUsers(userBeans);
        adapter.setItems(items);
    }

    private void bindDepartments(List<Contacts.DataBean.DepartmentBean> departmentBeans) {
        List<Map<String, Object>> items = presenter.convertDepartments(departmentBeans);
        adapter.setItems(items);
    }


    @Override
    public void onUserClick(Contacts.DataBean.UserBean userBean) {
        Intent intent = new Intent(this, PersonActivity.class);
        Bundle bundle = new Bundle();
        // Same extra as SearchActivity's person click: the user id under "personId".
        bundle.putString("personId", userBean.getUserId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean departmentBean) {
        Intent intent = new Intent(this, DepActivity.class);
        Bundle bundle = new Bundle();
        // Same extras as SearchActivity's department click: the name as "title" and the id as
        // "depId".
        bundle.putString("title", departmentBean.getDepName());
        bundle.putString("depId", departmentBean.getDepId());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // From Lollipop on, the shared search bar transition plays in reverse before this screen
        // finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tvCancel) {
            // RESULT_OK makes SearchActivity's onActivityResult finish it too, so cancel leaves
            // the whole search flow.
            setResult(RESULT_OK);
            finish();
        } else if (vid == R.id.imgBack) {
            // Back returns to SearchActivity without a result, so that screen stays open.
            onBackPressed();
        }
    }
}
