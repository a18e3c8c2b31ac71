package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

/**
 * 确认收到通知的结果, 只看 success
 */
public class UpdateConfirmed extends BaseHttpBean {
}
