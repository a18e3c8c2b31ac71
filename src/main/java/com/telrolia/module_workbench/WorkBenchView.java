/*
 * Callbacks the presenter uses to drive the workbench screen: show grouped menus or the empty
 * state, and end a refresh as finished or failed.
 */
package com.telrolia.module_workbench;

import com.telrolia.module_database.workbench.dao.WorkBenchMenuRepo.MenuGroup;
import com.telrolia.module_workbench.base.BaseWorkBenchView;

import java.util.List;

public interface WorkBenchView extends BaseWorkBenchView {
    void showMenus(List<MenuGroup> menuGroupList);

    void showEmpty();

    void finishRefresh();

    void failRefresh();
}
