/*
 * Response wrapper whose data holds organisation entries. DataBean adds nothing to Org.DataBean,
 * so every entry can go wherever an Org entry is expected.
 */
package com.telrolia.module_login.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * The answer to a login: the user's organisations, the same entries as {@link Org}.
 */
public class Login extends BaseHttpBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends Org.DataBean {
    }
}
