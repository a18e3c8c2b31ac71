/*
 * Renders a vertical list of menu groups, each row showing the group name and an inner
 * three-column grid of that group's menus driven by MenuItemAdapter. The fragment calls setGroups
 * to replace the list and redraw every row, and rows are bound from the stored list by position.
 * All inner grids share one RecycledViewPool, so menu cell holders that leave one group can be
 * reused by another. The click listener set here is handed to each inner adapter when that adapter
 * is created.
 */
package com.telrolia.module_workbench;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.module_database.workbench.dao.WorkBenchMenuRepo.MenuGroup;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;

import java.util.List;

public class MenuGroupAdapter extends RecyclerView.Adapter {
    private List<MenuGroup> groups;
    /**
     * Shared by every inner grid. MenuItemAdapter does not override getItemViewType, so all its
     * cells use view type 0, which is the type limited in the constructor.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    private MenuItemAdapter.OnMenuClickListener menuClickListener;

    public MenuGroupAdapter() {
        // 最多缓存15个MenuItemViewHolder，超出不会缓存
        viewPool.setMaxRecycledViews(0, 15);
    }

    /**
     * The list is kept by reference, not copied. A null list is allowed and shows no rows.
     */
    public void setGroups(List<MenuGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Call this before rows are bound. Inner adapters receive the listener only when they are
     * first created, so a later change does not reach grids that already have an adapter.
     */
    public void setMenuClickListener(MenuItemAdapter.OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((GroupViewHolder) holder, position);
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.workbench_item_menugroup, parent, false));
    }

    public void bindGroupViewHolder(GroupViewHolder groupViewHolder, int position) {
        MenuGroup menuGroup = groups.get(position);
        groupViewHolder.groupName.setText(menuGroup.groupName);
        bindMenuItems(groupViewHolder.menuList, menuGroup.menus);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Holds the group title and the inner grid for one row. A recycled holder keeps its grid's
     * layout manager and adapter between binds.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;
        RecyclerView menuList;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupName = (TextView) itemView.findViewById(R.id.tvGroupName);
            menuList = (RecyclerView) itemView.findViewById(R.id.recMenuItemList);
        }
    }

    /**
     * A reused group row already has its layout manager and adapter, so both are created only on
     * the first bind. Later binds only swap the menu list. For example, a recycled row that showed
     * group A receives group B's menus through setMenus.
     */
    private void bindMenuItems(RecyclerView childList, List<WorkBenchMenu> menus) {
        //所有group使用同一个RecycledViewPool，所以每个LayoutManager要setRecycleChildrenOnDetach(true)
        childList.setHasFixedSize(true);
        // Stops the inner grid from taking scroll gestures, so only the outer group list scrolls.
        childList.setNestedScrollingEnabled(false);
        childList.setRecycledViewPool(viewPool);
        // 设置菜单列表
        if (childList.getLayoutManager() == null) {
            GridLayoutManager childLayoutManager = new GridLayoutManager(childList.getContext(), 3);
            // 在RecyclerView被移动出屏幕时，回收ViewHolder到RecycledViewPool
            childLayoutManager.setRecycleChildrenOnDetach(true);
            childList.setLayoutManager(childLayoutManager);
        }
        if (childList.getAdapter() == null) {
            MenuItemAdapter itemAdapter = new MenuItemAdapter(menus);
            itemAdapter.setMenuClickListener(menuClickListener);
            childList.setAdapter(itemAdapter);
        } else {
            ((MenuItemAdapter) childList.getAdapter()).setMenus(menus);
        }
    }
}
