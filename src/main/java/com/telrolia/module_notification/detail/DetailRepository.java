/*
 * Data access for the notice detail screen, pairing WorkbenchMenuHelper database reads and writes
 * with NoticeApi requests. Most calls are scoped by the current system id and user id from
 * NoticeConverter. Each request URL is the current API base followed by a fixed path.
 * fetchNoticeDetail blocks and must run off the main thread. fetchReceipt and confirmNoticeRemote
 * return Flowables that the caller subscribes to.
 */
package com.telrolia.module_notification.detail;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.module_database.dao.WorkbenchMenuHelper;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_notification.api.NoticeApi;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.Receipt;
import com.telrolia.module_notification.api.bean.UpdateConfirmed;
import com.telrolia.module_notification.base.NoticeBase;
import com.telrolia.module_notification.converter.NoticeConverter;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class DetailRepository extends NoticeBase {
    public Notice queryNotice(String noticeId) {
        String sysId = NoticeConverter.currentSysId();
        String userId = NoticeConverter.currentUserId();
        return WorkbenchMenuHelper.findOne(sysId, userId, noticeId);
    }

    public NoticeDetail fetchNoticeDetail(String noticeId) throws IOException {
        String baseUrl = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/notice/item";
        return ApiClient.getInstance()
                .getService(NoticeApi.class)
                .getNoticeDetail(baseUrl, noticeId, NoticeConverter.currentUserId(), NoticeConverter.currentSysId())
                .execute().body();
    }

    public Flowable<Receipt> fetchReceipt(String noticeId) {
        String baseUrl = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/notice/receipt";
        return ApiClient.getInstance()
                .getService(NoticeApi.class)
                .getReceipts(baseUrl, noticeId, NoticeConverter.currentSysId());
    }

    public void saveReceipt(Receipt receipt) {
        if (receipt == null) {
            return;
        }
        List<Receipt.DataBean> data = receipt.getData();
        // Only the first entry's notice id and confirm count are stored; a null or empty data list
        // changes nothing.
        if (data != null && data.size() != 0) {
            WorkbenchMenuHelper.updateConfirmCount(NoticeConverter.currentSysId(), NoticeConverter.currentUserId(), data.get(0).getNoticeId(), data.get(0).getConfirmCount());
        }
    }

    public Flowable<UpdateConfirmed> confirmNoticeRemote(String noticeId) {
        JSONObject object = new JSONObject();
        // If a put throws, the body is sent with whichever of the two fields were already added.
        try {
            object.put("noticeId", noticeId);
            object.put("userId", NoticeConverter.currentUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        // The body is a JSON object with the keys noticeId and userId; the system id is passed as
        // a separate argument.
        RequestBody body = RequestBody.create(json, object.toString());

        String baseUrl = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/notice/receiver";
        return ApiClient.getInstance()
                .getService(NoticeApi.class)
                .updateConfirmed(baseUrl, body, NoticeConverter.currentSysId());
    }

    public void markConfirmed(String noticeId) {
        WorkbenchMenuHelper.markConfirmed(NoticeConverter.currentSysId(), NoticeConverter.currentUserId(), noticeId);
    }

    public void markNotified(String noticeId) {
        WorkbenchMenuHelper.markRead(NoticeConverter.currentSysId(), NoticeConverter.currentUserId(), noticeId);
    }

    public void saveNotice(Notice notice) {
        // Saved under the sysId and userId carried on the notice itself, not the current ones.
        WorkbenchMenuHelper.save(notice.sysId, notice.userId, notice);
    }
}
