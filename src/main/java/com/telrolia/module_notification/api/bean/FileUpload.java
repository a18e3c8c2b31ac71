/*
 * Response wrapper read from NoticeApi.uploadFiles. getData() is null when the response has no
 * data key, so a caller checks it before iterating.
 */
package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 附件上传结果, 每个文件一个附件 id
 */
public class FileUpload extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String attaId;

        public String getAttaId() {
            return attaId;
        }
    }
}
