package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 上传的附件, 发送通知时带上 attaId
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
