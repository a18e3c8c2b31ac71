/*
 * Builds the two network requests for publishing a notice: a multipart upload of attachment files,
 * and a JSON post of the notice that refers to the uploaded files by their returned attachment
 * ids. sendNotice takes the FileUpload result of uploadFiles, so a caller uploads first and passes
 * that result on, or null when there are no files. Both requests go through the shared API client,
 * with URLs built from the current API base URL. Receivers arrive as a JSON object with
 * departmentList and userList arrays and are reduced to plain id lists before posting.
 */
package com.telrolia.module_notification.send;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.module_notification.api.NoticeApi;
import com.telrolia.module_notification.api.bean.FileUpload;
import com.telrolia.module_notification.api.bean.NoticeSend;
import com.telrolia.module_notification.base.NoticeBase;
import com.telrolia.module_notification.converter.NoticeConverter;
import com.telrolia.net.progress.ProgressListener;
import com.telrolia.net.progress.ProgressRequestBody;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeRepository extends NoticeBase {
    /**
     * 发送通告
     *
     * @param title        标题
     * @param content      内容
     * @param uploadFiles  已上传的附件
     * @param receivers    接收人
     * @param needReceipt  是否需要回执
     * @param smsPushState 是否短信提醒
     */
    public Flowable<NoticeSend> sendNotice(String title, String content, FileUpload uploadFiles, JSONObject receivers, boolean needReceipt, boolean smsPushState) {
        JSONObject jsonObject = new JSONObject();
        try {
            // System, app and sender ids come from the current session and constants, not from the
            // caller.
            jsonObject.put("sysId", NoticeConverter.currentSysId());
            jsonObject.put("appId", LogTags.APP_ID);
            jsonObject.put("senderId", NoticeConverter.currentUserId());
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("needReceipt", needReceipt);
            jsonObject.put("needMsg", smsPushState);
            // A null receivers object makes buildReceivers fail inside its own try and return an
            // empty object, so this put still succeeds.
            jsonObject.put("receivers", buildReceivers(receivers));
            jsonObject.put("attas", buildAttachments(uploadFiles));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        String url = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/notice";
        // The system id is passed to the API method as a separate argument as well as inside the
        // body.
        return ApiClient.getInstance().getService(NoticeApi.class).sendNotice(url, body, NoticeConverter.currentSysId());
    }


    /**
     * Reduces the upload response to a JSON array of attachment ids; a null response, null data or
     * an empty list all give [], so a notice without photos posts attas as an empty array.
     */
    private JSONArray buildAttachments(FileUpload uploadFiles) {
        JSONArray jsonArray = new JSONArray();
        if (uploadFiles == null || uploadFiles.getData() == null || uploadFiles.getData().size() == 0) {
            return jsonArray;
        }
        for (FileUpload.DataBean dataItem : uploadFiles.getData()) {
            jsonArray.put(dataItem.getAttaId());
        }
        return jsonArray;
    }

    /**
     * Turns {departmentList:[{depId}], userList:[{userId}]} into {departments:[ids], users:[ids]};
     * e.g. two departments and one user give two department ids and one user id. A missing list
     * gives an empty array for that key.
     */
    private JSONObject buildReceivers(JSONObject obj) {
        JSONObject result = new JSONObject();
        try {
            JSONArray departments = new JSONArray();
            JSONArray departmentList = obj.optJSONArray("departmentList");
            if (departmentList != null && departmentList.length() > 0) {
                for (int i = 0; i < departmentList.length(); i++) {
                    departments.put(departmentList.optJSONObject(i).optString("depId"));
                }
            }
            result.put("departments", departments);
            JSONArray users = new JSONArray();
            JSONArray userList = obj.optJSONArray("userList");
            if (userList != null && userList.length() > 0) {
                for (int i = 0; i < userList.length(); i++) {
                    users.put(userList.optJSONObject(i).optString("userId"));
                }
            }
            result.put("users", users);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 上传文件
     */
    public Flowable<FileUpload> uploadFiles(List<File> files, ProgressListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File file : files) {//添加图片二进制
            // Files that no longer exist are skipped without error, so the upload may carry fewer
            // parts than the list has entries.
            if (!file.exists()) {
                continue;
            }
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The file's name serves as both the form field name and the filename of its part.
            builder.addFormDataPart(file.getName(), file.getName(), body);
        }
        // Set to FORM so the body goes out as multipart/form-data instead of the builder's default
        // multipart/mixed.
        builder.setType(MultipartBody.FORM);
        ProgressRequestBody requestBody = new ProgressRequestBody(builder.build(), listener);
        String url = NoticeConverter.currentApiUrl() + "/ebu/api/v1/file/upload";
        return ApiClient.getInstance().getService(NoticeApi.class).uploadFiles(url, requestBody);
    }


}
