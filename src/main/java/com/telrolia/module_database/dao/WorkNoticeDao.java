/*
 * Declares read, insert, delete and mark-read operations on work notices, implemented by
 * WorkNoticeDaoImpl and called through WorkNoticeHelper.
 */
package com.telrolia.module_database.dao;

import com.telrolia.module_database.db.entity.WorkNotice;

import java.util.List;

public interface WorkNoticeDao {

    List<WorkNotice> findAll(String sysId,String userId);

    WorkNotice findOne(String sysId,String userId,String noticeId);

    void insert(WorkNotice notice);

    void insertAll(List<WorkNotice> noticeList);

    void delete(WorkNotice workNotice);

    void markRead(String sysId,String userId);
}
