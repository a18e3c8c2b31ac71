/*
 * Callbacks the presenter uses to drive the me screen: the update prompt, the workbench list,
 * messages for unpublished items, unknown routes and missing package info, and dismissDownload
 * after a failed APK download.
 */
package com.telrolia.module_me;

import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.mvp.view.ViewContract;
import com.telrolia.module_me.api.bean.MineWorkbench;

import java.util.List;

public interface MeView extends ViewContract {


    /**
     * 显示更新弹窗
     */
    void showUpdate(UpdateInfo updateInfo);

    /**
     * 显示快捷工作台
     */
    void showWorkbench(List<MineWorkbench.DataBean> items);

    /**
     * 已经是最新版本
     */
    void showLastVersion();

    /**
     * 没有发布访问
     */
    void showNoPublish();

    /**
     * 没有匹配到路由
     */
    void showNoMatchRoute();

    /**
     * 没有android包和安装地址
     */
    void showNoApkUrl();

    void dismissDownload();
}
