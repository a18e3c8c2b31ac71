/*
 * Response body for one person's details: name, sex, telephone, and a list of departments. Each
 * department entry has its own officePhone, upost and fullDepName. Every field is read through
 * getters, and data or departments stay null when the object isn't filled with them.
 */
package com.telrolia.module_contacts.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 人员详情: 姓名、性别、手机和所在部门
 */
public class Person extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String realName;
        private String sex;
        private String telephone;
        /**
         * One entry per department, so a person can have several office phones.
         */
        private List<DepartmentsBean> departments;

        public String getRealName() {
            return realName;
        }

        public String getSex() {
            return sex;
        }

        public String getTelephone() {
            return telephone;
        }

        public List<DepartmentsBean> getDepartments() {
            return departments;
        }

        /**
         * 所在部门: 办公电话、岗位、部门全称
         */
        public static class DepartmentsBean {

            private String officePhone;
            private String upost;
            private String fullDepName;

            public String getOfficePhone() {
                return officePhone;
            }

            public String getUpost() {
                return upost;
            }

            public String getFullDepName() {
                return fullDepName;
            }
        }
    }
}
