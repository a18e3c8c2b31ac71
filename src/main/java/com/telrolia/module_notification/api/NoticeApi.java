package com.telrolia.module_notification.api;

import com.telrolia.module_notification.api.bean.FileUpload;
import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.NoticeSend;
import com.telrolia.module_notification.api.bean.Receipt;
import com.telrolia.module_notification.api.bean.Receivers;
import com.telrolia.module_notification.api.bean.UpdateConfirmed;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 通知相关接口, 地址为帐号的 apiUrl 加固定路径
 */
public interface NoticeApi {

    /**
     * 获取 lastUpdateTime 之后的通知, 为空时获取全部
     */
    @GET
    Flowable<NoticeBean> getNotices(@Url String url, @Query("appId") String appId, @Query("sysId") String sysId,
                                    @Query("token") String token, @Query("lastUpdateTime") String lastUpdateTime);

    /**
     * 获取 lastUpdateTime 之后的工作通知
     */
    @GET
    Flowable<WorkNoticeBean> getWorkNotices(@Url String url, @Query("appId") String appId, @Query("sysId") String sysId,
                                            @Query("token") String token, @Query("lastUpdateTime") String lastUpdateTime);

    /**
     * 通知详情
     */
    @GET
    Call<NoticeDetail> getNoticeDetail(@Url String url, @Query("noticeId") String noticeId,
                                       @Query("userId") String userId, @Query("sysId") String sysId);

    /**
     * 通知的确认人数
     */
    @GET
    Flowable<Receipt> getReceipts(@Url String url, @Query("noticeId") String noticeId, @Query("sysId") String sysId);

    /**
     * 确认收到通知
     */
    @PUT
    Flowable<UpdateConfirmed> updateConfirmed(@Url String url, @Body RequestBody body, @Query("sysId") String sysId);

    /**
     * 通知的接收人员, 分页
     */
    @GET
    Flowable<Receivers> getReceivers(@Url String url, @Query("noticeId") String noticeId, @Query("sysId") String sysId,
                                     @Query("pageNo") int page, @Query("pageSize") int pageSize);

    /**
     * 发送通知
     */
    @POST
    Flowable<NoticeSend> sendNotice(@Url String url, @Body RequestBody body, @Query("sysId") String sysId);

    /**
     * 上传附件 (multipart)
     */
    @POST
    Flowable<FileUpload> uploadFiles(@Url String url, @Body RequestBody body);
}
