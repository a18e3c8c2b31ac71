/*
 * Shared fragment base that carries out the view actions the workbench presenters ask for. It
 * shows app download progress in a dialog and opens a menu item as an ARouter route, as an
 * external app through the presenter, or as a child-group screen. The progress dialog is created
 * on the first progress update and reused until a done update or Cancel dismisses it.
 */
package com.telrolia.module_workbench.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.ProgressBarDialog;
import com.telrolia.ecloudbase.base.BaseFragment;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;
import com.telrolia.module_workbench.R;
import com.telrolia.module_workbench.subgroup.SubGroupActivity;

public class BaseWorkBenchFragment<T extends BaseWorkBenchPresenter> extends BaseFragment<T>
    implements BaseWorkBenchView {

  /**
   * Stays null until a download reports progress that is not yet done.
   */
  private ProgressBarDialog progressDialog;

  @Override
  public void updateDownloadProgress(long readSize, long contentLength, boolean done) {
    if (done) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      return;
    }
    if (progressDialog == null) {
      progressDialog = new ProgressBarDialog();
    }
    // Multiplying by 100 before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
    // 2048 = 25. contentLength is expected to be positive.
    int progress = (int) (readSize * 100 / contentLength);
    progressDialog.setTitle(getString(R.string.workbench_app_downlaod)).setProgress(progress)
        .setProgressText(progress + "%")
        .setButtonText(getString(R.string.base_cancel)).setButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.cancelDownload();
        progressDialog.dismiss();
      }
    });
    // Updates arrive repeatedly, so the dialog is shown once and later calls only refresh its
    // title, bar and text.
    if (!progressDialog.isShowing()) {
      progressDialog.show(getChildFragmentManager());
    }
  }

  @Override
  public void dismissProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void openMenu(WorkBenchMenu workBenchMenu) {
    // A status of 2 blocks opening. Otherwise menuType 0 means an in-app route, and any other type
    // means an external app given by its package, APK address and scheme.
    if (workBenchMenu.status == 2) {
      //当前路由无法直接打开
      showMessage(getString(R.string.workbench_not_match_route));
    } else {
      if (workBenchMenu.menuType == 0) {
        openRoute(workBenchMenu);
      } else {
        openApp(workBenchMenu.andPkg, workBenchMenu.andApkUrl, workBenchMenu.andScheme);
      }
    }
  }

  @Override
  public void openSubGroup(WorkBenchMenu workBenchMenu) {
    Intent intent = new Intent(getActivity(), SubGroupActivity.class);
    // SubGroupActivity reads both extras under these same keys and passes the menu on to its
    // fragment.
    intent.putExtra("parent_workbenchmenu", workBenchMenu);
    intent.putExtra("title", workBenchMenu.name);
    startActivity(intent);
  }

  /**
   * 打开第三方应用
   */
  private void openApp(String packageName, String url, String scheme) {
    if (getActivity() == null) {
      return;
    }
    presenter.launchApp(getActivity(), packageName, url, scheme);
  }

  /**
   * 打开工作台具体item
   */
  private void openRoute(WorkBenchMenu menuItem) {
    if (getActivity() == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("url", menuItem.url);
    bundle.putString("title", menuItem.name);
    ARouter.getInstance().build(menuItem.route).with(bundle).navigation(getActivity(),
        new NavigationCallback() {
          @Override
          public void onFound(Postcard postcard) {

          }

          @Override
          public void onLost(Postcard postcard) {
            // Only a missing route is reported to the user. Finding, arrival and interception need
            // no handling here.
            showMessage(getString(R.string.workbench_not_match_route));
          }

          @Override
          public void onArrival(Postcard postcard) {

          }

          @Override
          public void onInterrupt(Postcard postcard) {

          }
        });
  }
}
