package com.telrolia.module_notification.base;

import com.telrolia.ecloudbase.mvp.model.Model;

/**
 * 通知模块各仓库的基类
 */
public abstract class NoticeBase extends Model {
}
