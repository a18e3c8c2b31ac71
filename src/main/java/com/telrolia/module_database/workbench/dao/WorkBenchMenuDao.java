package com.telrolia.module_database.workbench.dao;

import com.telrolia.module_database.workbench.model.WorkBenchMenu;

import java.util.List;

/**
 * Rows are scoped by appId, depId and userId together. In WorkBenchMenuDaoImpl every filter
 * compares them with SQL equality, so a null for any of them matches no row at all.
 */
public interface WorkBenchMenuDao {

    /**
     * 批量保存
     *
     * @param menus 菜单集
     */
    void insertMenus(List<WorkBenchMenu> menus);

    /**
     * 删除 用户的指定应用指定部门的菜单
     *
     * @param appId  应用id
     * @param depId  部门id
     * @param userId 用户id
     */
    void deleteMenus(String appId, String depId, String userId);


    /**
     * 获取应用下的菜单
     *
     * @param appId        应用id（哪一个应用的菜单）
     * @param depId        部门id
     * @param userId       用户id
     * @param menuParentId 菜单父级id
     * @return 菜单list
     */
    List<WorkBenchMenu> getMenusByParent(String appId, String depId, String userId, String menuParentId);

    /**
     * 查询 组
     *
     * @param appId  应用id
     * @param depId  部门id
     * @param userId 用户id
     * @return 组数据
     */
    List<WorkBenchMenu> getGroups(String appId, String depId, String userId);


    /**
     * 查询指定组下的所有菜单
     *
     * @param appId   应用id
     * @param depId   部门id
     * @param userId  用户id
     * @param groupId 组id
     * @return 菜单集
     */
    List<WorkBenchMenu> getGroupMenus(String appId, String depId, String userId, String groupId);

}
