package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

/**
 * 发送通知的结果, 只看 success
 */
public class NoticeSend extends BaseHttpBean {
}
