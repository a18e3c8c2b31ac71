/*
 * Static access to Notice records through the notice DAO of AppDatabase.getInstance(), keyed by
 * sysId and userId and, for single records, also by noticeId. Most methods pass their arguments
 * straight to the DAO. findFirst and count work on a list the DAO returns. save combines findOne
 * with either an insert or a delete followed by an insert inside one transaction.
 */
package com.telrolia.module_database.dao;

import com.telrolia.module_database.AppDatabase;
import com.telrolia.module_database.db.entity.Notice;

import java.util.List;

public class WorkbenchMenuHelper {

    public static void insertAll(List<Notice> notices) {
        AppDatabase.getInstance().getNoticeDao().insertAll(notices);
    }

    public static List<Notice> findAll(String sysId,String userId) {
        return AppDatabase.getInstance().getNoticeDao().findAll(sysId,userId);
    }

    /**
     * Returns element 0 of findAll, or null when the list is empty; which notice comes first
     * depends on the order that the DAO's findAll query produces.
     */
    public static Notice findFirst(String sysId,String userId) {
        List<Notice> list = findAll(sysId,userId);
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public static Notice findOne(String sysId, String userId,String noticeId) {
        return AppDatabase.getInstance().getNoticeDao().findOne(sysId,userId,noticeId);
    }

    /**
     * Upsert keyed by notice.noticeId under the given sysId and userId. A new noticeId is inserted;
     * for an existing one the stored row is deleted and notice is inserted in its place.
     */
    public static void save(String sysId, String userId, Notice notice) {
        // The lookup runs before the transaction is opened. A null notice throws
        // NullPointerException here when noticeId is read.
        Notice found = findOne(sysId, userId, notice.noticeId);
        if (found == null) {
            AppDatabase.getInstance().getNoticeDao().insert(notice);
            return;
        } else {
            // replace the stored record within one transaction
            AppDatabase.getInstance().beginTransaction();
            // endTransaction() sits in finally so it runs even when delete or insert throws;
            // setTransactionSuccessful() is reached only after both succeed.
            try {
                AppDatabase.getInstance().getNoticeDao().delete(found);
                AppDatabase.getInstance().getNoticeDao().insert(notice);
                AppDatabase.getInstance().setTransactionSuccessful();
            } finally {
                AppDatabase.getInstance().endTransaction();
            }
        }
    }

    public static List<Notice> findSent(String sysId,String userId) {
        return AppDatabase.getInstance().getNoticeDao().findSent(sysId,userId);
    }

    public static List<Notice> findReceived(String sysId,String userId){
        return AppDatabase.getInstance().getNoticeDao().findReceived(sysId,userId);
    }

    public static List<Notice> findUnread(String sysId,String userId) {
        return AppDatabase.getInstance().getNoticeDao().findUnread(sysId,userId);
    }

    public static List<Notice> findUnconfirmed(String sysId, String userId) {
        return AppDatabase.getInstance().getNoticeDao().findUnconfirmed(sysId, userId);
    }

    public static void updateConfirmCount(String sysId, String userId, String noticeId, int confirmCount) {
        AppDatabase.getInstance().getNoticeDao().updateConfirmCount(sysId,userId,noticeId,confirmCount);
    }

    public static void markConfirmed(String sysId, String userId, String noticeId) {
        AppDatabase.getInstance().getNoticeDao().markConfirmed(sysId,userId,noticeId);
    }

    /**
     * Takes a noticeId and so targets a single notice, unlike WorkNoticeHelper.markRead, which
     * takes only the sysId and userId pair.
     */
    public static void markRead(String sysId, String userId,String noticeId) {
        AppDatabase.getInstance().getNoticeDao().markRead(sysId,userId,noticeId);
    }

    /**
     * Counts the list returned by findPending, not all notices, so the whole pending list is
     * loaded just to get its size; an empty list gives 0.
     */
    public static int count(String sysId, String userId){
        return AppDatabase.getInstance().getNoticeDao().findPending(sysId, userId).size();
    }


}
