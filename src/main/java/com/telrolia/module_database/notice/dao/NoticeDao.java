package com.telrolia.module_database.notice.dao;

import com.telrolia.module_database.db.entity.Notice;

import java.util.List;

/**
 * Lookups are scoped to one appId and userId pair.
 */
public interface NoticeDao {

    List<Notice> findAll(String appId,String userId);

    List<Notice> findAllByUser(String appId,String userId);

    List<Notice> findAllByGroup(String appId, String userId);

    List<Notice> findVisible(String appId, String userId);

    List<Notice> findEnabled(String appId, String userId);

    List<Notice> findByMenuType(String appId, String userId);

    /**
     * WorkbenchMenuHelper.save treats null as no stored row for this menuId and inserts instead of
     * replacing.
     */
    Notice findOne(String appId, String userId, String menuId);

    void updateStatus(String appId, String userId, String menuId, int status);

    void deleteByKey(String appId, String userId, String menuId);

    void deleteByMenuId(String userId, String user, String menuId);

    void insert(Notice notice);

    void insertAll(List<Notice> notices);

    void delete(Notice notice);
}
