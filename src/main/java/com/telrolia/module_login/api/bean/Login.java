package com.telrolia.module_login.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
<<<<<<< HEAD
 * Answer of the code and password logins: the user's organisations. An entry is stored whole as
 * JSON (org list, selected org) and read back by other modules, so every key they read is a field.
 */
public class Login extends BaseHttpBean {

=======
 * The answer to a login: the user's organisations, the same entries as {@link Org}.
 */
public class Login extends BaseHttpBean {
>>>>>>> base
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

<<<<<<< HEAD
    public static class DataBean {
        private String sysId;
        private String sysName;
        private String apiUrl;
        private String userPwd;
        private String userId;
        private String depId;
        private String depName;
        private String realName;
        private String sex;
        private String uposts;

        public String getSysId() {
            return sysId;
        }

        public String getSysName() {
            return sysName;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getUserPwd() {
            return userPwd;
        }
=======
    public static class DataBean extends Org.DataBean {
>>>>>>> base
    }
}
