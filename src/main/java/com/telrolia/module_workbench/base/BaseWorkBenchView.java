/*
 * Callbacks the workbench presenter needs from its screen: download progress, closing the progress
 * dialog, starting an intent, and opening a menu entry either as a screen or as a sub-group.
 */
package com.telrolia.module_workbench.base;

import android.content.Intent;

import com.telrolia.ecloudbase.mvp.view.ViewContract;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;

public interface BaseWorkBenchView extends ViewContract {

  // 更新下载进度框
  void updateDownloadProgress(long readSize, long contentLength, boolean done);

  void openMenu(WorkBenchMenu workBenchMenu);

  void openSubGroup(WorkBenchMenu workBenchMenu);

  void dismissProgress();

  void startActivity(Intent intent);
}
