/*
 * Reads the signed-in account's userId, sysId and apiUrl from the JSON string the account service
 * returns, and its token straight from that service. The service is fetched through ARouter on
 * every call. The to* methods turn server beans into database entities. Each entity is stamped
 * with the sysId and userId read once per batch, server times are parsed with TIME_PATTERN, and
 * list fields are stored as Gson JSON strings.
 */
package com.telrolia.module_notification.converter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;
import com.telrolia.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 当前帐号的取值, 以及服务器数据到数据库实体的转换. 实体都带上当前的 sysId 和 userId.
 */
public class NoticeConverter {

    /**
     * Must match the createdTime format of the server beans; a string that does not fit gives a
     * time of 0.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private static IAccountProvider provider() {
        // Looked up by route path each time; no instance is kept here.
        return (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
    }

    private static String accountValue(String key) {
        try {
            // optString returns "" for a missing key and text that is not JSON falls into the
            // catch, so these getters give "" rather than null. For example, {"userId":"u1"} gives
            // "u1" for userId and "" for sysId.
            return new JSONObject(provider().getAccountInfo()).optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String currentUserId() {
        return accountValue("userId");
    }

    public static String currentSysId() {
        return accountValue("sysId");
    }

    public static String currentApiUrl() {
        return accountValue("apiUrl");
    }

    /**
     * 登录令牌 (帐号服务以 getLoginToken 返回)
     */
    public static String currentToken() {
        // Comes straight from the provider, unlike the values above, which are parsed out of the
        // account JSON.
        return provider().getLoginToken();
    }

    public static List<Notice> toNoticeEntities(NoticeBean bean) {
        List<Notice> notices = new ArrayList<>();
        // A null data list gives an empty list, never null, so callers can always iterate the
        // result.
        if (bean.getData() == null) {
            return notices;
        }
        // Read once before the loop, so every entity of one batch gets the same account and the
        // JSON is parsed twice rather than twice per item.
        String sysId = currentSysId();
        String userId = currentUserId();
        for (NoticeBean.DataBean data : bean.getData()) {
            notices.add(toNotice(data.getNoticeId(), data, sysId, userId));
        }
        return notices;
    }

    /**
     * 详情接口的 data 可不带 noticeId, 以打开的 noticeId 为准
     */
    public static Notice toNoticeEntity(String noticeId, NoticeDetail detail) {
        return toNotice(noticeId, detail.getData(), currentSysId(), currentUserId());
    }

    private static Notice toNotice(String noticeId, NoticeBean.DataBean data, String sysId, String userId) {
        Notice notice = new Notice();
        // Taken from the parameter rather than data, so list entries and detail responses share
        // this one mapping.
        notice.noticeId = noticeId;
        notice.sysId = sysId;
        notice.userId = userId;
        notice.depId = data.getDepId();
        notice.senderId = data.getSenderId();
        notice.senderName = data.getSenderName();
        notice.senderSex = data.getSenderSex();
        notice.senderDepPath = data.getSenderDepPath();
        notice.noticeType = data.getNoticeType();
        notice.title = data.getTitle();
        notice.content = data.getContent();
        notice.tags = data.getTags();
        notice.receiptTotal = data.getReceiptTotal();
        notice.hasConfirmCount = data.getHasConfirmCount();
        notice.needReceipt = data.isNeedReceipt();
        notice.isConfirm = data.isConfirm();
        notice.needSms = data.isNeedSms();
        notice.isRead = data.isRead();
        notice.createdTime = toTime(data.getCreatedTime());
        // A null list becomes "[]", so a Notice built here always holds a JSON array in attas.
        notice.attas = data.getAttas() == null ? "[]" : new Gson().toJson(data.getAttas());
        return notice;
    }

    public static List<WorkNotice> toWorkNoticeEntities(WorkNoticeBean bean) {
        List<WorkNotice> workNotices = new ArrayList<>();
        if (bean.getData() == null) {
            return workNotices;
        }
        String sysId = currentSysId();
        String userId = currentUserId();
        for (WorkNoticeBean.DataBean data : bean.getData()) {
            // id stays 0, which the WorkNotice row rules treat as a new row.
            WorkNotice workNotice = new WorkNotice();
            workNotice.sysId = sysId;
            workNotice.userId = userId;
            workNotice.workNoticeId = data.getWorkNoticeId();
            workNotice.workNoticeTypeId = data.getWorkNoticeTypeId();
            workNotice.workNoticeTypeName = data.getWorkNoticeTypeName();
            workNotice.workNoticeTypeIcon = data.getWorkNoticeTypeIcon();
            workNotice.avatorUrl = data.getAvatorUrl();
            workNotice.senderName = data.getSenderName();
            workNotice.noticeUrl = data.getNoticeUrl();
            workNotice.title = data.getTitle();
            workNotice.content = data.getContent();
            // Unlike attas on notices, a missing extraContent stays null instead of becoming "[]".
            workNotice.extraContent = data.getExtraContent() == null ? null : new Gson().toJson(data.getExtraContent());
            workNotice.createdTime = toTime(data.getCreatedTime());
            workNotice.isRead = data.isRead();
            workNotices.add(workNotice);
        }
        return workNotices;
    }

    private static long toTime(String time) {
        Date date = DateUtils.parseDate(time, TIME_PATTERN, null);
        // A null Date from DateUtils.parseDate becomes 0, so one bad time string does not fail the
        // whole batch.
        return date == null ? 0 : date.getTime();
    }
}
