/*
 * Static shortcuts to the WorkNoticeDao, fetched from AppDatabase.getInstance() on every call.
 * save replaces a stored notice that has the same workNoticeId, and findFirst takes the newest
 * notice from findAll.
 */
package com.telrolia.module_database.dao;

import com.telrolia.module_database.AppDatabase;
import com.telrolia.module_database.db.entity.WorkNotice;

import java.util.List;

public class WorkNoticeHelper {

    public static List<WorkNotice> findAll(String sysId, String userId){
        return AppDatabase.getInstance().getWorkNoticeDao().findAll(sysId, userId);
    }

    public static WorkNotice findOne(String sysId,String userId,String noticeId){
        return AppDatabase.getInstance().getWorkNoticeDao().findOne(sysId,userId,noticeId);
    }

    public static void insertAll(List<WorkNotice> noticeList) {
        AppDatabase.getInstance().getWorkNoticeDao().insertAll(noticeList);
    }

    /**
     * Matching uses the sysId and userId arguments together with notice.workNoticeId; the notice's
     * own sysId and userId fields are not compared. The replacement keeps notice.id, so an id of 0
     * gets a fresh key rather than the deleted row's key.
     */
    public static void save(String sysId, String userId, WorkNotice notice) {
        WorkNotice found = findOne(sysId, userId, notice.workNoticeId);
        if (found == null) {
            AppDatabase.getInstance().getWorkNoticeDao().insert(notice);
            return;
        } else {
            // replace the stored record within one transaction
            AppDatabase.getInstance().beginTransaction();
            try {
                AppDatabase.getInstance().getWorkNoticeDao().delete(found);
                AppDatabase.getInstance().getWorkNoticeDao().insert(notice);
                AppDatabase.getInstance().setTransactionSuccessful();
            } finally {
                AppDatabase.getInstance().endTransaction();
            }
        }
    }

    /**
     * Returns the newest notice, because findAll sorts by createdTime in descending order, or null
     * when there is none.
     */
    public static WorkNotice findFirst(String sysId, String userId) {
        List<WorkNotice> list = findAll(sysId, userId);
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public static void markRead(String sysId,String userId){
        AppDatabase.getInstance().getWorkNoticeDao().markRead(sysId,userId);
    }
}
