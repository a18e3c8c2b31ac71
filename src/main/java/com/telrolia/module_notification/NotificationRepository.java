/*
 * Data access for notices and work notices of the current system and user. Local reads go to the
 * database helpers, scoped by the current sysId and userId. Fetches call the notice API at the
 * signed-in account's API address. A fetch sends the created time of the item it is given as
 * lastUpdateTime, and the matching save writes what comes back into the database.
 */
package com.telrolia.module_notification;

import io.reactivex.Flowable;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.module_database.dao.WorkNoticeHelper;
import com.telrolia.module_database.dao.WorkbenchMenuHelper;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_notification.api.NoticeApi;
import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;
import com.telrolia.module_notification.base.NoticeBase;
import com.telrolia.module_notification.converter.NoticeConverter;
import com.telrolia.util.DateUtils;

import java.util.Date;
import java.util.List;

public class NotificationRepository extends NoticeBase {


    public List<Notice> getLocalNotices() {
        // Notices are stored through WorkbenchMenuHelper and filtered by system and user.
        return WorkbenchMenuHelper.findAll(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
    }

    public WorkNotice getLocalWorkNotice() {
        // Only the first stored work notice for this system and user is returned.
        return WorkNoticeHelper.findFirst(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
    }

    public Flowable<NoticeBean> fetchNotices(Notice notice) {
        String lastUpdateTime = null;
        // A null item or a createdTime of 0 sends a null lastUpdateTime; otherwise the time is
        // formatted with milliseconds as yyyy-MM-dd'T'HH:mm:ss.SSS.
        if (notice != null && notice.createdTime != 0) {
            lastUpdateTime = DateUtils.formatDate(new Date(notice.createdTime), "yyyy-MM-dd'T'HH:mm:ss.SSS");
        }
        // The API address comes from the signed-in account, so requests go to whichever server
        // that account uses.
        String requestUrl = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/notice";
        // The app id, system id and token are sent with each notice request.
        return ApiClient.getInstance().getService(NoticeApi.class)
                .getNotices(requestUrl, LogTags.APP_ID, NoticeConverter.currentSysId(),
                        NoticeConverter.currentToken(), lastUpdateTime);
    }

    public Flowable<WorkNoticeBean> fetchWorkNotices(WorkNotice workNotice) {
        String lastUpdateTime = null;
        if (workNotice != null && workNotice.createdTime != 0) {
            // Same rule as for notices: no item or a zero time sends null.
            lastUpdateTime = DateUtils.formatDate(new Date(workNotice.createdTime), "yyyy-MM-dd'T'HH:mm:ss.SSS");
        }
        String requestUrl = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/worknotice/list";
        return ApiClient.getInstance().getService(NoticeApi.class)
                .getWorkNotices(requestUrl, LogTags.APP_ID, NoticeConverter.currentSysId(),
                        NoticeConverter.currentToken(), lastUpdateTime);
    }

    public void saveNotices(NoticeBean data) {
        List<NoticeBean.DataBean> list = data.getData();
        // A missing or empty server list leaves the database untouched.
        if (list == null || list.size() == 0) {
            return;
        }
        List<Notice> noticeList = NoticeConverter.toNoticeEntities(data);
        List<Notice> noticesLocal = WorkbenchMenuHelper.findAll(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
        //判断是否第一次
        if (noticesLocal == null || noticesLocal.size() == 0) {
            // With no stored notices for this system and user, all converted notices go in with
            // one bulk insert.
            WorkbenchMenuHelper.insertAll(noticeList);
            return;
        }
        for (Notice notice : noticeList) {
            // With existing rows, each notice is saved on its own, with the system and user ids
            // passed along.
            WorkbenchMenuHelper.save(NoticeConverter.currentSysId(), NoticeConverter.currentUserId(), notice);
        }
    }

    public void saveWorkNotices(WorkNoticeBean data) {
        List<WorkNoticeBean.DataBean> list = data.getData();
        if (list == null || list.size() == 0) {
            // As with notices, an empty or missing list writes nothing.
            return;
        }
        List<WorkNotice> workNoticeList = NoticeConverter.toWorkNoticeEntities(data);
        List<WorkNotice> workNoticesLocal = WorkNoticeHelper.findAll(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
        //判断是否第一次
        if (workNoticesLocal == null || workNoticesLocal.size() == 0) {
            // The first sync of work notices for this system and user is one bulk insert.
            WorkNoticeHelper.insertAll(workNoticeList);
            return;
        }
        for (WorkNotice workNotice : workNoticeList) {
            // Later syncs save each work notice singly, scoped by system and user.
            WorkNoticeHelper.save(NoticeConverter.currentSysId(), NoticeConverter.currentUserId(), workNotice);
        }
    }

    /**
     * The four filter queries below read stored notices only and never call the server.
     */
    public List<Notice> getMySentNotices() {
        return WorkbenchMenuHelper.findSent(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
    }

    public List<Notice> getMyReceivedNotices() {
        return WorkbenchMenuHelper.findReceived(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
    }

    public List<Notice> getUnreadNotices() {
        return WorkbenchMenuHelper.findUnread(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
    }

    public List<Notice> getUnconfirmedNotices() {
        return WorkbenchMenuHelper.findUnconfirmed(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
    }

}
