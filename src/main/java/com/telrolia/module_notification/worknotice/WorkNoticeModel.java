/*
 * Data access for work notices, scoped to the current system and user ids from NoticeConverter.
 * Cached rows come from the local database and new rows from the server's list endpoint, and
 * stored rows can be marked read in bulk. WorkNoticePresenter calls these in the order: load
 * cache, mark read, fetch, save, mark read, reload.
 */
package com.telrolia.module_notification.worknotice;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.module_database.dao.WorkNoticeHelper;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_notification.api.NoticeApi;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;
import com.telrolia.module_notification.converter.NoticeConverter;
import com.telrolia.util.DateUtils;

import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;

public class WorkNoticeModel extends Model {

    public List<WorkNotice> loadCachedNotices() {
        return WorkNoticeHelper.findAll(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
    }

    public Flowable<WorkNoticeBean> fetchNotices(WorkNotice latest) {
        String time = null;
        // When latest is null or has a zero creation time, time is passed as null. Otherwise
        // createdTime is treated as epoch milliseconds by new Date before formatting.
        if (latest != null && latest.createdTime != 0) {
            time = DateUtils.formatDate(new Date(latest.createdTime), "yyyy-MM-dd'T'HH:mm:ss.SSS");
        }
        String url = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/worknotice/list";
        return ApiClient.getInstance().getService(NoticeApi.class).getWorkNotices(url, LogTags.APP_ID, NoticeConverter.currentSysId(), NoticeConverter.currentToken(), time);
    }

    public void saveNotices(WorkNoticeBean workNoticeBean) {
        List<WorkNoticeBean.DataBean> data = workNoticeBean.getData();
        // A missing or empty data list returns before any conversion or database read.
        if (data == null || data.size() == 0) return;
        List<WorkNotice> workNotices = NoticeConverter.toWorkNoticeEntities(workNoticeBean);
        //查询已有工作通知
        List<WorkNotice> exists = WorkNoticeHelper.findAll(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
        //首次加载
        if (exists == null || exists.size() == 0) {
            // When nothing is cached for this system and user, the whole batch is inserted at once
            // instead of row by row.
            WorkNoticeHelper.insertAll(workNotices);
            return;
        }
        //已有数据时逐条保存
        for (WorkNotice workNotice : workNotices) {
            // Otherwise each converted notice goes through save, scoped to the current system and
            // user.
            WorkNoticeHelper.save(NoticeConverter.currentSysId(), NoticeConverter.currentUserId(), workNotice);
        }
    }

    public void markAllRead() {
        WorkNoticeHelper.markRead(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
    }
}
