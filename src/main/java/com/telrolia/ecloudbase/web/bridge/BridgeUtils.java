/*
 * Static helpers shared by the web bridge handlers. failResponse and successResponse build the
 * JSON envelopes that every bridge call returns to the page. The account getters look up the login
 * account service through ARouter each time they run. openAppOrUrl either launches an installed
 * app, adding the user name, user id and sys id to its URL, or falls back to downloadFile.
 * downloadFile keeps at most one download in flight through the static activeRequest field and
 * opens the finished file on the main thread. The remaining helpers show a permission dialog,
 * announce a saved file to the media scanner and turn sourceType codes into localized menu labels.
 */
package com.telrolia.ecloudbase.web.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.api.ApiService;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.net.callback.DownloadCallback;
import com.telrolia.util.AppInfoUtils;
import com.telrolia.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeUtils {

    /**
     * Holds the single download started by downloadFile. A new download disposes the previous one,
     * and cancelDownload disposes it without clearing the field.
     */
    private static Disposable activeRequest;

    /**
     * Builds the envelope {"status":"failed","desc":desc}. A JSONException from put is only
     * printed, so the caller always gets an object back, possibly missing keys.
     */
    public static JSONObject failResponse(String desc) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "failed");
            json.put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the envelope {"status":"success","data":data}. data may be a string, a JSONObject or
     * a JSONArray, and it is nested under the data key.
     */
    public static JSONObject successResponse(Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "success");
            json.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Resolves the account provider on every call and reads userId from the JSON that
     * getAccountInfo returns. A null provider or unparsable account JSON fails inside the try, so
     * the result is the empty string.
     */
    public static String getUserId() {
        IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        String userId = "";
        try {
            JSONObject json = new JSONObject(accountProvider.getAccountInfo());
            userId = json.optString("userId");
        } catch (Exception e) {

        }
        return userId;
    }

    /**
     * Uses the same lookup as getUserId but reads sysId. The result is empty when the key is
     * missing or the account JSON cannot be parsed.
     */
    public static String getSysId() {
        IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        String sysId = "";
        try {
            JSONObject json = new JSONObject(accountProvider.getAccountInfo());
            sysId = json.optString("sysId");
        } catch (Exception e) {

        }
        return sysId;
    }

    public static String getUserName() {
        try {
            // Unlike the two getters above, the provider lookup itself sits inside the try, so any
            // failure here returns the empty string instead of propagating.
            IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
            return accountProvider.getLoginPhone();
        } catch (Exception e) {
            return "";
        }
    }

    public static void openAppOrUrl(String packageName,
                                    String name,
                                    String openUrl,
                                    DownloadCallback callback) {
        // Does nothing when packageName or name is empty. name doubles as the remote path handed
        // to downloadFile when the app is not installed.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(name)) {
            return;
        }
        // 是否安装此APP
        if (AppInfoUtils.isAppInstalled(AppContext.getContext(), packageName)) {
            Intent intent = new Intent();
            // The context from AppContext need not be an Activity, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                Uri.Builder builder = Uri.parse(openUrl).buildUpon();
                // 默认添加
                builder.appendQueryParameter("user", getUserName());
                builder.appendQueryParameter("userId", getUserId());
                builder.appendQueryParameter("sysId", getSysId());
                Uri uri = builder.build();
                intent.setData(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The deep-link intent is used only when openUrl is non-empty and some activity
            // resolves it. Otherwise the package's launcher intent is started instead.
            if (!TextUtils.isEmpty(openUrl) && AppInfoUtils.isIntentAvailable(AppContext.getContext(), intent)) {
                // start view
                AppContext.getContext().startActivity(intent);
            } else {
                // start activity
                Intent launchIntent = AppContext.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                AppContext.getContext().startActivity(launchIntent);
            }
        } else {
            downloadFile(name, callback);
        }
    }

    public static void downloadFile(final String filePath, final DownloadCallback callback) {
        // The local file is rebuilt from filePath's base name plus its extension, under the
        // download directory. The same remote path therefore always maps to the same local file.
        final File file = new File(AppContext.getDownloadPath(), FileUtils.getFileNameWithoutExtension(filePath) + FileUtils.getFileExtension(filePath));
        // Disposes any earlier download so that only one runs at a time. The earlier download's
        // result is then never delivered.
        if (activeRequest != null) {
            activeRequest.dispose();
            activeRequest = null;
        }
        // The request runs on the io scheduler and RequestHelper.transformRaw is applied to the
        // raw response. The file write then happens on the computation scheduler, and the result
        // is delivered on the main thread.
        activeRequest = ApiClient
                .getInstance()
                .createService(callback, ApiService.class)
                .downloadFile(filePath)
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.transformRaw(AppContext.getContext()))
                .observeOn(Schedulers.computation())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody body) throws Exception {
                        // Skips the write when a file already exists with the same length as the
                        // response's content length. When the body reports an unknown length (-1),
                        // the sizes never match and the file is rewritten.
                        if (file.exists() && file.length() == body.contentLength()) {
                            body.close();
                            return file; // 文件存在 不重复下载
                        } else {
                            try {
                                FileUtils.writeToFile(body.source(), file);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Rethrowing sends the write failure to the error consumer instead
                                // of delivering a partly written file.
                                throw e;
                            }
                        }
                        return file;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // 展示下载的文件
                        AppInfoUtils.openFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors end here with only a stack trace.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Leaves activeRequest set; the next downloadFile call disposes it again before starting.
     */
    public static void cancelDownload() {
        if (activeRequest != null) {
            activeRequest.dispose();
        }
    }

    /**
     * Shows a two-button dialog whose button order follows the text array. The cancel label comes
     * first and only dismisses; the settings label comes second, dismisses and then opens this
     * app's settings screen.
     */
    public static void showPermissionDialog(String text, FragmentManager fm) {
        final MaterialDialog dialog = new MaterialDialog();
        dialog.content(text)
                .buttonTexts(new CharSequence[]{AppContext.getContext().getString(R.string.base_btn_text_denied_cancel),
                        AppContext.getContext().getString(R.string.base_btn_text_denied_setting)})
                .buttonListeners(new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                AppInfoUtils.openAppSettings(AppContext.getContext());
                            }
                        }
                }).show(fm);
    }

    // 系统相册中显示保存的图片
    public static void notifyMediaScanner(File file, Context context) {
        Intent intent = new Intent();
        // Broadcasting the scan action with a file Uri asks the media scanner to index that single
        // file.
        intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Maps each sourceType entry to its localized label in input order and silently drops unknown
     * codes. For example, ["takephoto","foo","album"] gives the take-photo label, then the album
     * label. A missing or empty array, or one with only unknown codes, yields an empty array.
     */
    public static String[] parseSourceTypes(final JSONObject jsonObject) {
        if (jsonObject.optJSONArray("sourceType") == null
                || jsonObject.optJSONArray("sourceType").length() == 0) {
            return new String[0];
        } else {
            List<String> choices = new ArrayList<>();
            for (int i = 0; i < jsonObject.optJSONArray("sourceType").length(); i++) {
                String sourceType = jsonObject.optJSONArray("sourceType").optString(i);
                if (sourceType.equals("album")) {
                    choices.add(AppContext.getContext().getString(R.string.base_from_album));
                } else if (sourceType.equals("takephoto")) {
                    choices.add(AppContext.getContext().getString(R.string.base_takephoto));
                } else if (sourceType.equals("videorecord")) {
                    choices.add(AppContext.getContext().getString(R.string.base_videorecord));
                }
            }
            // Labels are returned rather than codes, so MediaHandler.showSourceChooser identifies
            // the chosen item by comparing it with the same string resources. Duplicate codes
            // produce duplicate labels.
            return choices.toArray(new String[choices.size()]);
        }
    }
}
