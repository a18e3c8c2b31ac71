/*
 * Drives the me screen. It loads the workbench list from the cache first and then from the
 * network, checks for app updates, and handles workbench taps by opening an in-app route,
 * launching an installed external app or downloading and installing its APK. Every subscription is
 * added to the base class's disposables. The APK download is also kept in its own field, so only
 * one runs at a time and the view's cancel button can stop it through dispose. Results return
 * through casts of the base view to MeView.
 */
package com.telrolia.module_me;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.module_me.api.bean.MineWorkbench;
import com.telrolia.module_me.account.AccountHelper;
import com.telrolia.net.callback.DownloadCallback;
import com.telrolia.util.AppInfoUtils;
import com.telrolia.util.FileUtils;

import java.io.File;

public class MePresenter extends BasePresenter {

    /**
     * Non-null and not disposed means an APK download is still running.
     */
    private Disposable disposable;

    @NonNull
    @Override
    protected Model createModel() {
        return new MeModel();
    }

    public void loadWorkbench() {
        // Steps: read the cache on io, show it on the main thread, fetch and save on io, then show
        // the network result on the main thread. The cached list stays on screen if the fetch
        // fails, since errors are only printed.
        disposables.add(((MeModel) model).loadCache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<MineWorkbench, MineWorkbench>() {
                    @Override
                    public MineWorkbench apply(MineWorkbench it) throws Exception {
                        ((MeView) view).showWorkbench(it.getData());
                        return it;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<MineWorkbench, Publisher<MineWorkbench>>() {
                    @Override
                    public Publisher<MineWorkbench> apply(MineWorkbench it) throws Exception {
                        // This runs on io because of the preceding observeOn, which keeps the
                        // fetch and the cache write off the main thread where the previous map
                        // ran.
                        return ((MeModel) model).fetchWorkbench();
                    }
                })
                .map(new Function<MineWorkbench, MineWorkbench>() {
                    @Override
                    public MineWorkbench apply(MineWorkbench it) throws Exception {
                        ((MeModel) model).saveCache(it);
                        return it;
                    }
                })
                .compose(RequestHelper.transformForContext(AppContext.getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MineWorkbench>() {
                    @Override
                    public void accept(MineWorkbench mineWorkbench) throws Exception {
                        ((MeView) view).showWorkbench(mineWorkbench.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }


    public void checkUpdate() {
        Disposable updateCheck = ((MeModel) model).fetchUpdateInfo()
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.transformWithAppContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateInfo>() {
                    @Override
                    public void accept(UpdateInfo updateInfo) throws Exception {
                        // The dialog appears only for a "success" status with a higher server
                        // version code. Example: server 15 against installed 14 shows the update;
                        // equal codes or any other status show the latest-version message.
                        if ("success".equals(updateInfo.getStatu()) && updateInfo.getResult().getVersionCode() > AppInfoUtils.getVersionCode(AppContext.getContext())) {
                            ((MeView) view).showUpdate(updateInfo);
                        } else {
                            ((MeView) view).showLastVersion();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(updateCheck);
    }


    public void handleWorkbenchClick(MineWorkbench.DataBean item, DownloadCallback downloadCallback) {
        // Type 0 items need a route: an empty one is ignored without a message, and status 2
        // blocks navigation with one. Every other type is treated as an external app.
        if (item.getType() == 0) {
            // 本地页面
            if (TextUtils.isEmpty(item.getRoute()))
                return;
            if (item.getStatus() == 2) {
                ((MeView) view).showNoPublish();
            } else {
                openRoute(item);
            }
        } else {
            // 三方应用app
            openAppOrDownload(item.getAndPkg(), item.getAndApkUrl(), item.getAndScheme(), downloadCallback);
        }
    }

    public void openAppOrDownload(String pkgName, String apkUrl, String scheme, DownloadCallback downloadCallback) {
        // The package name and the APK URL are both required, even when the app is already
        // installed.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(apkUrl)) {
            ((MeView) view).showNoApkUrl();
            return;
        }
        if (AppInfoUtils.isAppInstalled(AppContext.getContext(), pkgName)) {
            // The scheme URI gets the user name, user id and system id as query parameters, and
            // the intent is restricted to the package. A parse failure is only printed, and the
            // fallback below then replaces the intent.
            Intent intent = new Intent();
            try {
                Uri.Builder uri = Uri.parse(scheme).buildUpon();
                uri.appendQueryParameter("user", AccountHelper.getUserName());
                uri.appendQueryParameter("userId", AccountHelper.getUserId());
                uri.appendQueryParameter("sysId", AccountHelper.getSysId());
                intent.setData(uri.build());
                intent.setPackage(pkgName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The launch intent for the package is used when there is no scheme or no activity
            // resolves the scheme intent.
            if (TextUtils.isEmpty(scheme) || !AppInfoUtils.isIntentAvailable(AppContext.getContext(), intent)) {
                intent = AppContext.getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
            }
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } else if (URLUtil.isValidUrl(apkUrl)) {
            downloadApk(downloadCallback, apkUrl);
        }
    }

    private void downloadApk(DownloadCallback downloadCallback, String url) {
        // While a download is running, further requests return silently, so a second tap does not
        // start a second download.
        if (disposable != null && !disposable.isDisposed())
            return;
        disposable = ((MeModel) model).downloadFile(downloadCallback, url)
                .compose(RequestHelper.transformRaw(AppContext.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        // The file name comes from the URL's name and extension under the app's
                        // download path.
                        File saveFile = new File(AppContext.getDownloadPath(), FileUtils.getFileNameWithoutExtension(url) + FileUtils.getFileExtension(url));
                        // An existing file whose length equals the response's content length is
                        // reused and the body is closed without writing. Example: 5,242,880 bytes
                        // on disk against a 5,242,880-byte response skips the write.
                        if (saveFile.exists() && saveFile.length() == responseBody.contentLength()) {
                            responseBody.close();
                            return saveFile;
                        }
                        try {
                            FileUtils.writeToFile(responseBody.source(), saveFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The rethrow sends write failures to the error consumer, which closes
                            // the progress dialog.
                            throw e;
                        }
                        return saveFile;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // The authority passed is the package name plus ".fileprovider", which has
                        // to match the FileProvider declared for the app.
                        AppInfoUtils.installApk(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error in the download or file write ends up here, and the view
                        // closes its progress dialog.
                        throwable.printStackTrace();
                        ((MeView) view).dismissDownload();
                    }
                });
        disposables.add(disposable);
    }

    public void dispose() {
        // Only the APK download is cancelled; the other subscriptions in disposables are left
        // running.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    private void openRoute(MineWorkbench.DataBean item) {
        Bundle bundle = new Bundle();
        // The destination page receives the item's url and name as the "url" and "title" extras.
        bundle.putString("url", item.getUrl());
        bundle.putString("title", item.getName());
        // Of the navigation callbacks, only a lost route is reported to the user.
        ARouter.getInstance()
                .build(item.getRoute())
                .with(bundle)
                .navigation(AppContext.getContext(), new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ((MeView) view).showNoMatchRoute();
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
