/*
 * Hosts the workbench screen: a pull-to-refresh layout wrapping a vertical list of menu groups.
 * Creating the fragment builds and attaches the presenter. Creating its view sets up the list and
 * starts an automatic refresh, and each refresh asks the presenter to load menus. The presenter
 * answers through WorkBenchView: it switches between the content and error layouts and ends the
 * refresh. Menu taps go back to the presenter.
 */
package com.telrolia.module_workbench;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.module_database.workbench.dao.WorkBenchMenuRepo.MenuGroup;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;
import com.telrolia.module_workbench.base.BaseWorkBenchFragment;
import com.telrolia.util.ActivityHelper;
import com.telrolia.widget.decoration.DividerDecoration;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

import java.util.List;

@Route(path = "/workbench/entry")
public class WorkBenchFragment extends BaseWorkBenchFragment<WorkBenchPresenter>
        implements WorkBenchView, OnRefreshListener, MenuItemAdapter.OnMenuClickListener {

    private MenuGroupAdapter menuGroupAdapter;
    private PullToRefreshLayout refreshLayout;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate, before onCreateView, so it already exists when the
        // automatic refresh calls onRefresh.
        presenter = new WorkBenchPresenter();
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.workbench_fragment_workbench, null, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * The list and its adapter are set up before the refresh starts, because results of that
     * refresh arrive through showMenus, which uses menuGroupAdapter.
     */
    private void initViews(View rootView) {
        applyStatusBarPadding(rootView);
        setupMenuList(rootView);
        setupRefreshLayout(rootView);
    }

    private void setupRefreshLayout(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.rfLayout);
        // The listener is registered before autoRefresh, so the automatic refresh reaches
        // onRefresh and triggers the first load.
        refreshLayout.setOnRefreshListener(this);
        // 自动刷新
        refreshLayout.autoRefresh();
    }

    private void applyStatusBarPadding(View rootView) {
        // 适配状态栏沉浸
        View topContainer = rootView.findViewById(R.id.topContainer);
        // Pads the top container by the status bar height so its content sits below the status bar
        // instead of under it.
        topContainer.setPadding(0, ActivityHelper.getStatusBarHeight(rootView.getContext()), 0, 0);
    }

    private void setupMenuList(View rootView) {
        RecyclerView menuGroupList = (RecyclerView) rootView.findViewById(R.id.recMenuGroupList);
        // 设置分组列表
        menuGroupList.setHasFixedSize(true);
        menuGroupList.setNestedScrollingEnabled(false);
        menuGroupList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        menuGroupList.addItemDecoration(new DividerDecoration(rootView.getContext(), LinearLayoutManager.VERTICAL,
                R.drawable.workbench_divider_transparent_height_10, true));

        menuGroupAdapter = new MenuGroupAdapter();
        menuGroupAdapter.setMenuClickListener(this);
        menuGroupList.setAdapter(menuGroupAdapter);
    }

    /**
     * Hides the background and the group list and shows the error frame. This is used both for an
     * empty menu result and through showEmpty.
     */
    private void showErrorLayout() {
        rootView.findViewById(R.id.vBackground).setVisibility(View.GONE);
        rootView.findViewById(R.id.recMenuGroupList).setVisibility(View.GONE);
        rootView.findViewById(R.id.flError).setVisibility(View.VISIBLE);
    }

    /**
     * The exact inverse of showErrorLayout. It runs before each new list is handed to the adapter.
     */
    private void showContentLayout() {
        rootView.findViewById(R.id.vBackground).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.recMenuGroupList).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.flError).setVisibility(View.GONE);
    }

    public void onLoadStart() {

    }

    public void onRetry() {

    }

    @Override
    public void onRefresh() {
        presenter.loadMenus();
    }

    @Override
    public void showEmpty() {
        // An empty menu list shows the error layout rather than an empty list.
        showErrorLayout();
    }

    @Override
    public void showMenus(List<MenuGroup> menuGroupList) {
        showContentLayout();
        // Redraws every group row, including the first display from stored menus and the second
        // display after the remote load.
        menuGroupAdapter.setGroups(menuGroupList);
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void failRefresh() {
        // Only the refresh indicator changes here; whatever content is on screen stays as it is.
        refreshLayout.refreshFailed();
    }

    @Override
    public void onMenuClick(WorkBenchMenu menu) {
        // The presenter decides whether the tapped menu opens directly or opens a sub-group.
        presenter.openMenuOrSubGroup(menu);
    }

    public void onDataChanged() {

    }

    public void onPageSelected(int position) {

    }
}
