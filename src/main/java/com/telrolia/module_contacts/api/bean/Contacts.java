/*
 * Response body for a contacts query: data holds a department's users, child departments and a
 * user count. The beans expose getters only, except depId and parentId on DepartmentBean. Their
 * values therefore come from wherever the object is filled, and any list may be null.
 * SearchPresenter checks data, users and departments for null before it uses them.
 */
package com.telrolia.module_contacts.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 通讯录部门数据: 一个部门下的人员、子部门和人数
 */
public class Contacts extends BaseHttpBean {

    /**
     * Null when the reply carries no data; SearchPresenter then shows its error state.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<UserBean> users;
        private List<DepartmentBean> departments;
        /**
         * Kept apart from the users list, so it need not equal users.size().
         */
        private int userNum;

        public List<UserBean> getUsers() {
            return users;
        }

        public List<DepartmentBean> getDepartments() {
            return departments;
        }

        public int getUserNum() {
            return userNum;
        }

        /**
         * 人员, 字段名也是选人结果 userList 的字段名
         */
        public static class UserBean {

            private String userId;
            private String realName;
            private String sex;
            /**
             * One entry per department the user belongs to, each with its own depId, upost and
             * fullDepName.
             */
            private List<DepartmentsBean> departments;

            public String getUserId() {
                return userId;
            }

            public String getRealName() {
                return realName;
            }

            public String getSex() {
                return sex;
            }

            public List<DepartmentsBean> getDepartments() {
                return departments;
            }

            /**
             * 人员所在部门及岗位
             */
            public static class DepartmentsBean {

                private String depId;
                private String upost;
                private String fullDepName;

                public String getDepId() {
                    return depId;
                }

                public String getUpost() {
                    return upost;
                }

                public String getFullDepName() {
                    return fullDepName;
                }
            }
        }

        /**
         * 部门, 字段名也是选人结果 departmentList 的字段名
         */
        public static class DepartmentBean {

            private String depId;
            private String parentId;
            private String depName;
            private String fullDepName;

            public String getDepId() {
                return depId;
            }

            /**
             * depId and parentId are the only fields in these beans that can be changed after the
             * object is filled.
             */
            public void setDepId(String depId) {
                this.depId = depId;
            }

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public String getDepName() {
                return depName;
            }

            public String getFullDepName() {
                return fullDepName;
            }
        }
    }
}
