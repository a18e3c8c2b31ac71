package com.telrolia.ecloud.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

/**
 * 别名绑定结果
 */
public class AliesBind extends BaseHttpBean {
}
