/*
 * Declares the storage operations on notices for one account. These range from the list filters
 * the notification tab reads to the single-row updates of confirm count, read state and confirmed
 * state. Every lookup and update takes the sysId and userId pair, while insert, insertAll and
 * delete act on whole Notice objects that already carry those two fields.
 */
package com.telrolia.module_database.notice.dao;

import com.telrolia.module_database.db.entity.Notice;

import java.util.List;

/**
 * Lookups are scoped to one sysId and userId pair.
 */
public interface NoticeDao {

    List<Notice> findAll(String sysId,String userId);

    List<Notice> findReceived(String sysId,String userId);

    List<Notice> findSent(String sysId, String userId);

    List<Notice> findPending(String sysId, String userId);

    List<Notice> findUnread(String sysId, String userId);

    List<Notice> findUnconfirmed(String sysId, String userId);

    /**
     * WorkbenchMenuHelper.save treats null as no stored row for this noticeId and inserts instead of
     * replacing.
     */
    Notice findOne(String sysId, String userId, String noticeId);

    void updateConfirmCount(String sysId, String userId, String noticeId, int confirmCount);

    void markConfirmed(String sysId, String userId, String noticeId);

    void markRead(String sysId, String userId, String noticeId);

    void insert(Notice notice);

    void insertAll(List<Notice> notices);

    void delete(Notice notice);
}
