/*
 * Shared presenter logic for workbench screens: launching or installing a third-party app and
 * opening a menu entry. launchApp starts an installed app through its scheme or its launcher
 * intent, and otherwise downloads the APK, saves it in the download folder and starts the
 * installer. Progress arrives through onProgress on the reading thread and is moved to the main
 * thread for the view. At most one download runs at a time, and every subscription is also kept in
 * disposables.
 */
package com.telrolia.module_workbench.base;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import okhttp3.ResponseBody;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.module_database.workbench.dao.WorkBenchMenuRepo;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;
import com.telrolia.module_workbench.R;
import com.telrolia.module_workbench.account.AccountUtil;
import com.telrolia.net.callback.DownloadCallback;
import com.telrolia.util.AppInfoUtils;
import com.telrolia.util.FileUtils;

import java.io.File;
import java.util.List;

public abstract class BaseWorkBenchPresenter<T extends BaseWorkBenchView, P extends BaseWorkBenchModel> extends
    BasePresenter<T, P>
    implements DownloadCallback {

  /**
   * The running or last download; a new one starts only once this one is disposed, completed or
   * failed.
   */
  private Disposable downloadDisposable;

  /**
   * 启动App
   *
   * @param packageName 包名
   * @param url 下载地址
   * @param urlScheme 启动的scheme
   */
  public void launchApp(Context context, String packageName, String url,
      String urlScheme) {
    // Both a package and a download URL are required, even when the app is already installed.
    if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url)) {
      view.showMessage(
          context.getString(R.string.workbench_pkg_apkurl_needed));
    } else {
      if (AppInfoUtils.isAppInstalled(context, packageName)) {
        Intent launchIntent = new Intent();
        try {
          // The user name, user id and system id are added as query parameters so the opened app
          // receives the account.
          Uri.Builder uriBuilder = Uri.parse(urlScheme).buildUpon();
          uriBuilder.appendQueryParameter("user", AccountUtil.getUserName());
          uriBuilder.appendQueryParameter("userId", AccountUtil.getUserId());
          uriBuilder.appendQueryParameter("sysId", AccountUtil.getSysId());
          launchIntent.setData(uriBuilder.build());
        } catch (Exception e) {
          // A failure while building the URI is only logged; the intent then has no data, and the
          // check below falls back.
          e.printStackTrace();
        }
        // Falls back to the package's launcher intent when no scheme is given or no activity can
        // take the scheme intent.
        if (TextUtils.isEmpty(urlScheme) || !AppInfoUtils.isIntentAvailable(context, launchIntent)) {
          launchIntent = context.getPackageManager()
              .getLaunchIntentForPackage(packageName);
        }
        view.startActivity(launchIntent);
      } else {
        //判断是否是一个合法的url
        if (URLUtil.isValidUrl(url)) {
          // Reached only for a valid URL; otherwise the tap does nothing and shows no message.
          downloadAndInstall(context, url);
        }
      }
    }
  }

  private void downloadAndInstall(Context context, String url) {
    // A tap while a download runs is ignored rather than starting a second download into the same
    // file.
    if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
      return;
    }
    // The model registers this presenter as the progress callback, so onProgress fires while
    // saveFile reads the body.
    downloadDisposable = model.downloadApk(this, url).compose(RequestHelper.transformRaw(context))
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .map(new Function() {
          @Override
          public Object apply(Object o) throws Exception {
            return saveFile((ResponseBody) o);
          }

          public File saveFile(ResponseBody responseBody) throws Exception {
            // The name comes from the URL alone, so every download from one URL shares one file.
            File file = new File(AppContext.getDownloadPath(),
                FileUtils.getFileNameWithoutExtension(url) + FileUtils.getFileExtension(url));
            // 已下载完整的文件直接复用
            if (file.exists() && file.length() == responseBody.contentLength()) {
              // The body is closed unread because the saved file is used instead; an unknown
              // length (-1) never matches, so such a file is always rewritten.
              responseBody.close();
              return file;
            }
            try {
              FileUtils.writeToFile(responseBody.source(), file);
            } catch (Exception e) {
              e.printStackTrace();
              // Rethrown after logging so the error consumer runs and the installer is not
              // started.
              throw e;
            }
            return file;
          }
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
          @Override
          public void accept(Object o) throws Exception {
            installApk((File) o);
          }

          public void installApk(File apk) throws Exception {
            // The authority is the app id plus ".fileprovider" and must match the FileProvider
            // declared for the download folder.
            AppInfoUtils.installApk(context, context.getPackageName() + ".fileprovider",
                apk.getAbsolutePath());
          }
        }, new Consumer() {
          @Override
          public void accept(Object o) throws Exception {
            handleError((Throwable) o);
          }

          public void handleError(Throwable throwable) throws Exception {
            throwable.printStackTrace();
            // On failure only the progress dialog is closed; no message is shown.
            view.dismissProgress();
          }
        });
    // Also tracked in disposables, the presenter's shared container.
    disposables.add(downloadDisposable);
  }

  public void cancelDownload() {
    if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
      // Disposing cancels the request and lets the next launchApp start a fresh download.
      downloadDisposable.dispose();
    }
  }

  @Override
  public void onProgress(long readSize, long contentLength, boolean done) {
    // 下载线程回调，切到主线程更新进度框
    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
      @Override
      public void run() {
        view.updateDownloadProgress(readSize, contentLength, done);
      }
    });
  }

  /**
   * 打开子菜单或跳转新界面
   */
  public void openMenuOrSubGroup(WorkBenchMenu workBenchMenu) {
    // The lookup runs on an io thread because it queries WorkBenchMenuRepo, and the result is
    // handled on the main thread.
    Disposable disposable = Flowable.just(workBenchMenu)
        .subscribeOn(Schedulers.io()).onBackpressureDrop().map(new Function() {
      @Override
      public Object apply(Object o) throws Exception {
        return loadMenus((WorkBenchMenu) o);
      }

      public List<WorkBenchMenu> loadMenus(WorkBenchMenu workBenchMenuParent)
          throws Exception {
        // Children are looked up by app, department, user and the entry's own menuId.
        return WorkBenchMenuRepo
            .getMenusByParent(workBenchMenuParent.appId, workBenchMenuParent.depId,
                workBenchMenuParent.userId, workBenchMenuParent.menuId);
      }
    }).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
      @Override
      public void accept(Object o) throws Exception {
        handleMenus((List) o);
      }

      public void handleMenus(List<WorkBenchMenu> workBenchMenus) throws Exception {
        // No children means a leaf entry, opened as a screen; otherwise its sub-group is shown.
        if (workBenchMenus.size() == 0) {
          view.openMenu(workBenchMenu);
        } else {
          view.openSubGroup(workBenchMenu);
        }
      }
    }, new Consumer() {
      @Override
      public void accept(Object o) throws Exception {
        handleError((Throwable) o);
      }

      public void handleError(Throwable throwable) throws Exception {
        // Errors are only logged, so the tap has no visible effect.
        throwable.printStackTrace();
      }
    });
    disposables.add(disposable);
  }
}
