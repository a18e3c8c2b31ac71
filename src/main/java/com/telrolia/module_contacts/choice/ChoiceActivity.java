/*
 * Lets the user pick people and departments while drilling down a department tree. departmentStack
 * records the path from the root department to the one shown, and each load asks the presenter for
 * a department on that stack. showItems hands the rows, the selection lists and the top department
 * to the adapter. The adapter reports selection and select-all changes back through
 * ChoiceListener, which enables the confirm button and relabels the select-all action. An earlier
 * selection arrives as JSON in the "selected" extra, and submitResult returns the reduced
 * selection in the same form.
 */
package com.telrolia.module_contacts.choice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.ChoiceResult;
import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 人事通讯录选人界面
 */

@Route(path = "/contacts/choice")
public class ChoiceActivity extends BaseActivity<ContactsChoicePresenter> implements View.OnClickListener, ContactsChoiceAdapter.ChoiceListener, ContactsChoiceView {

    private TextView choiceButton;
    private ContactsChoiceAdapter adapter;
    private RelativeLayout noDataLayout;
    /**
     * Current selection, seeded from the incoming extra and passed to the adapter on each
     * showItems; submitResult reads it when building the result.
     */
    private List<Contacts.DataBean.UserBean> selectedUsers = new LinkedList<>();
    private List<Contacts.DataBean.DepartmentBean> selectedDepartments = new LinkedList<>();
    /**
     * Navigation path: index 0 is the root department and the last entry is the one on screen. A
     * department tap pushes onto it and back pops it.
     */
    private List<Contacts.DataBean.DepartmentBean> departmentStack = new LinkedList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity_choice);
        // The presenter must exist before initViews, since initRecycler asks it for the current
        // user id.
        presenter = new ContactsChoicePresenter();
        presenter.attachView(this);
        initViews();
        // Runs after initViews because it may call onSelectionChanged, which needs choiceButton.
        loadSelected();
    }

    private void initViews() {
        initToolbar();
        initRecycler();
        initNoData();
        choiceButton = (TextView) (findViewById(R.id.tvChoice));
        choiceButton.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.topBar);
        toolbar.findViewById(R.id.imgBack).setOnClickListener(this);
        toolbar.findViewById(R.id.tvAll).setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    private void initRecycler() {
        RecyclerView recycler = (RecyclerView) (findViewById(R.id.recContacts));
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsChoiceAdapter(presenter.getCurrentUserId());
        adapter.setListener(this);
        recycler.setAdapter(adapter);
    }

    private void initNoData() {
        noDataLayout = (RelativeLayout) (findViewById(R.id.rlNodata));
        noDataLayout.setOnClickListener(this);
        noDataLayout.findViewById(R.id.tvRefresh).setOnClickListener(this);
    }

    /**
     * 加载通讯录数据
     */
    private void loadSelected() {
        // The root entry carries only ids: the current department id and a freshly generated UUID
        // as its parent id, so its parent id is never empty.
        Contacts.DataBean.DepartmentBean department = new Contacts.DataBean.DepartmentBean();
        department.setDepId(presenter.getCurrentDepId());
        department.setParentId(UUID.randomUUID().toString().toLowerCase());
        departmentStack.add(department);
        //请求数据
        presenter.loadContacts(departmentStack.get(0).getDepId());
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Expects the JSON shape that submitResult produces.
        String selected = bundle.getString("selected");
        if (TextUtils.isEmpty(selected)) {
            return;
        }
        try {
            // If parsing fails, or a list is missing, the empty lists from the field initialisers are kept.
            ChoiceResult result = new Gson().fromJson(selected, ChoiceResult.class);
            // Lists from the extra replace the field lists outright rather than being merged into
            // them.
            if (result.getUserList() != null) selectedUsers = result.getUserList();
            if (result.getDepartmentList() != null) selectedDepartments = result.getDepartmentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The confirm button is enabled only when the restored selection has at least one user or
        // department. With no extra or an empty one, the method returns earlier and the button
        // keeps its layout state.
        if ((selectedUsers == null || selectedUsers.size() <= 0)
                && (selectedDepartments == null || selectedDepartments.size() <= 0)) {
            onSelectionChanged(false);
        } else {
            onSelectionChanged(true);
        }
    }

    @Override
    public void showItems(List<Map<String, Object>> data) {
        // Always renders for the department now at the top of the stack.
        adapter.setData(data, selectedUsers, selectedDepartments, departmentStack.get(departmentStack.size() - 1));
    }

    @Override
    public void showEmpty() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void onGroupClick() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvRefresh) {
            // Retries the department currently on top of the stack.
            presenter.loadContacts(departmentStack.get(departmentStack.size() - 1).getDepId());
        } else if (id == R.id.tvChoice) {
            submitResult();
        } else if (id == R.id.imgBack) {
            onBackPressed();
        } else if (id == R.id.tvAll) {
            // Acts as a toggle: when everything is already selected, the same action clears the
            // selection.
            if (adapter.isAllSelected()) {
                adapter.deselectAll();
            } else {
                adapter.selectAll();
            }
        }
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean department) {
        // Pushes before loading so showItems and back navigation treat the new department as
        // current.
        departmentStack.add(department);
        presenter.loadContacts(department.getDepId());
    }

    @Override
    public void onSelectionChanged(boolean hasSelected) {
        if (hasSelected) {
            choiceButton.setEnabled(true);
        } else {
            choiceButton.setEnabled(false);
        }
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        ((TextView) (findViewById(R.id.tvAll))).setText(allSelected ? R.string.base_cancel : R.string.contacts_choice_all);
    }

    @Override
    public void onBackPressed() {
        // Back walks up one department level and reloads it; only at the root does it leave the
        // screen.
        if (departmentStack.size() > 1) {
            departmentStack.remove(departmentStack.size() - 1);
            presenter.loadContacts(departmentStack.get(departmentStack.size() - 1).getDepId());
        } else {
            super.onBackPressed();
        }
    }


    private void submitResult() {
        //拼裝結果
        ChoiceResult result = new ChoiceResult();

        // A user whose department list includes a named selected department is dropped, and users
        // with no department list are always kept. For example, with department "10" selected, a
        // user in departments "10" and "20" is omitted.
        List<Contacts.DataBean.UserBean> users = new ArrayList<>();

        //遍歷一下user 如果沒有departments或者departments不在選中部門內則加入
        for (Contacts.DataBean.UserBean user : selectedUsers) {
            if (user.getDepartments() != null && user.getDepartments().size() != 0) {
                if (!isUserInSelectedDept(user)) {
                    users.add(user);
                }
            } else {
                users.add(user);
            }
        }
        result.setUserList(users);

        List<Contacts.DataBean.DepartmentBean> departments = new ArrayList<>();
        for (Contacts.DataBean.DepartmentBean department : selectedDepartments) {
            // Departments with an empty name are dropped, as are those whose direct parent is
            // selected. If "10" is selected, a department with parentId "10" is left out, but a
            // grandchild of "10" stays unless its own parent is selected.
            if (!TextUtils.isEmpty(department.getDepName()) && !isParentSelected(department)) {
                departments.add(department);
            }
        }
        result.setDepartmentList(departments);

        //返回
        Intent intent = new Intent();
        // Uses the same "selected" key and JSON shape that loadSelected reads, so the result can
        // be passed back in to restore the picks.
        intent.putExtra("selected", new Gson().toJson(result));
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean isParentSelected(Contacts.DataBean.DepartmentBean department) {
        // Entries without a parent id never count as covered by a selected parent.
        if (TextUtils.isEmpty(department.getParentId())) {
            return false;
        }
        for (Contacts.DataBean.DepartmentBean selected : selectedDepartments) {
            // Unnamed selected entries are ignored as parents here and as containers in
            // isUserInSelectedDept, matching their exclusion from the output.
            if (TextUtils.isEmpty(selected.getDepName())) {
                continue;
            }
            if (department.getParentId().equals(selected.getDepId())) {
                return true;
            }
        }
        return false;
    }

    private boolean isUserInSelectedDept(Contacts.DataBean.UserBean user) {
        for (Contacts.DataBean.DepartmentBean department : selectedDepartments) {
            if (TextUtils.isEmpty(department.getDepName())) {
                continue;
            }
            for (Contacts.DataBean.UserBean.DepartmentsBean departmentsBean : user.getDepartments()) {
                // Compares each of the user's department ids against each named selected
                // department; the first match ends the search.
                if (departmentsBean.getDepId().equals(department.getDepId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
