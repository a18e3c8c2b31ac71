package com.telrolia.module_database.dao;

import com.telrolia.module_database.AppDatabase;
import com.telrolia.module_database.db.entity.Notice;

import java.util.List;

public class WorkbenchMenuHelper {

    public static void insertAll(List<Notice> notices) {
        AppDatabase.getInstance().getNoticeDao().insertAll(notices);
    }

    public static List<Notice> findAll(String appId,String userId) {
        return AppDatabase.getInstance().getNoticeDao().findAll(appId,userId);
    }

    /**
     * Returns the first row in findAll's order, or null when the list is empty. Relies on findAll
     * returning a list rather than null.
     */
    public static Notice findFirst(String appId,String userId) {
        List<Notice> list = findAll(appId,userId);
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public static Notice findOne(String appId, String userId,String key) {
        return AppDatabase.getInstance().getNoticeDao().findOne(appId,userId,key);
    }

    /**
     * Upsert keyed by notice.noticeId under the given appId and userId. A new noticeId is inserted;
     * for an existing one the stored row is deleted and notice is inserted in its place.
     */
    public static void save(String appId, String userId, Notice notice) {
        Notice found = findOne(appId, userId, notice.noticeId);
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

    public static List<Notice> findAllByUser(String appId,String userId) {
        return AppDatabase.getInstance().getNoticeDao().findAllByGroup(appId,userId);
    }

    public static List<Notice> findVisible(String appId,String userId){
        return AppDatabase.getInstance().getNoticeDao().findAllByUser(appId,userId);
    }

    public static List<Notice> findEnabled(String appId,String userId) {
        return AppDatabase.getInstance().getNoticeDao().findEnabled(appId,userId);
    }

    public static List<Notice> findByMenuType(String appId, String userId) {
        return AppDatabase.getInstance().getNoticeDao().findByMenuType(appId, userId);
    }

    public static void updateStatus(String appId, String userId, String menuId, int status) {
        AppDatabase.getInstance().getNoticeDao().updateStatus(appId,userId,menuId,status);
    }

    public static void deleteByKey(String appId, String userId, String menuId) {
        AppDatabase.getInstance().getNoticeDao().deleteByKey(appId,userId,menuId);
    }

    public static void deleteByMenuId(String appId, String userId,String menuId) {
        AppDatabase.getInstance().getNoticeDao().deleteByMenuId(appId,userId,menuId);
    }

    public static int count(String appId, String userId){
        List<Notice> notices = AppDatabase.getInstance().getNoticeDao().findVisible(appId, userId);
        return notices.size();
    }


}
