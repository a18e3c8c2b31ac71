package com.telrolia.module_database.workbench.dao;

import com.telrolia.module_database.AppDatabase;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;

import java.util.ArrayList;
import java.util.List;

public class WorkBenchMenuRepo {

    /**
     * 替换数据
     *
     * @param appId  应用id
     * @param depId  部门id
     * @param userId 用户id
     * @param data   数据
     */
    public static void replaceMenus(final String appId, final String depId, final String userId, final List<WorkBenchMenu> data) {
        // Delete and insert share one transaction, so a failed insert also undoes the delete. The
        // delete only clears the given scope while data is inserted as is, so rows in data with
        // another appId, depId or userId are added to those scopes.
        AppDatabase.getInstance().runInTransaction(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().getWorkbenchMenuDao().deleteMenus(appId, depId, userId);
                AppDatabase.getInstance().getWorkbenchMenuDao().insertMenus(data);
            }
        });
    }

    /**
     * 获取应用下的菜单
     *
     * @param appId        应用id（哪一个应用的菜单）
     * @param depId        部门id
     * @param userId       用户id
     * @param menuParentId 菜单父级id
     * @return 菜单list
     */
    public static List<WorkBenchMenu> getMenusByParent(String appId, String depId, String userId, String menuParentId) {
        return AppDatabase.getInstance().getWorkbenchMenuDao().getMenusByParent(appId, depId, userId, menuParentId);
    }

    /**
     * 查询 组
     *
     * @param appId  应用id
     * @param depId  部门id
     * @param userId 用户id
     * @return 组数据
     */
    public static List<WorkBenchMenu> getGroups(String appId, String depId, String userId) {
        return AppDatabase.getInstance().getWorkbenchMenuDao().getGroups(appId, depId, userId);
    }

    /**
     * 查询指定组下的所有菜单
     *
     * @param appId   应用id
     * @param depId   部门id
     * @param userId  用户id
     * @param groupId 组id
     * @return 菜单集
     */
    public static List<WorkBenchMenu> getGroupMenus(String appId, String depId, String userId, String groupId) {
        return AppDatabase.getInstance().getWorkbenchMenuDao().getGroupMenus(appId, depId, userId, groupId);
    }


    /**
     * One entry from getGroups plus that group's top-level menus from getGroupMenus.
     */
    public static class MenuGroup {
        public String groupName;
        public String groupId;
        public List<WorkBenchMenu> menus;
    }

    /**
     * 构建 菜单组
     *
     * @param appId  应用id
     * @param depId  部门id
     * @param userId 用户id
     * @return 菜单组
     */
    public static List<MenuGroup> buildGroups(String appId, String depId, String userId) {
        List<MenuGroup> groups = new ArrayList<>();
        List<WorkBenchMenu> groupRows = getGroups(appId, depId, userId);
        // Exceptions are printed and swallowed. Groups built before the failure are returned and
        // later ones are dropped.
        try {
            for (WorkBenchMenu groupRow : groupRows) {
                MenuGroup group = new MenuGroup();
                group.groupName = groupRow.groupName;
                group.groupId = groupRow.groupId;
                // Runs one extra query per group.
                group.menus = getGroupMenus(appId, depId, userId, groupRow.groupId);
                groups.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

}
