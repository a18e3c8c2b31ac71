/*
 * Serves the page's media requests through one fragment: QR scanning, picking or capturing photos
 * and videos, previewing, uploading with progress, sharing text or a downloaded file, and saving
 * remote images to the gallery. Each asynchronous request stores its JsCallback in a per-kind
 * field before work starts. The fragment's activity results must be forwarded to onActivityResult,
 * which answers through the stored callback. A second request of the same kind that arrives before
 * the first finishes replaces the stored callback. Heavy work runs on TaskExecutor or RxJava
 * schedulers, and dialog changes are posted to the main thread.
 */
package com.telrolia.ecloudbase.web.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.ListDialog;
import com.telrolia.dialog.LoadingDialog;
import com.telrolia.dialog.listener.OnItemClickListener;
import com.telrolia.dwebview.callback.JsCallback;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.api.ApiService;
import com.telrolia.ecloudbase.executor.TaskExecutor;
import com.telrolia.ecloudbase.record.RecordActivity;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.ImageDecoder;
import com.telrolia.ecloudbase.common.ShareUtils;
import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.ImageSelector;
import com.telrolia.net.progress.ProgressListener;
import com.telrolia.net.progress.ProgressRequestBody;
import com.telrolia.util.AppInfoUtils;
import com.telrolia.util.FileUtils;
import com.telrolia.zxingcode.QrConfig;
import com.telrolia.zxingcode.QrScanner;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import top.zibin.luban.Luban;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaHandler implements ProgressListener {

    /**
     * The host fragment launches the scanner, album and recorder screens so their results return
     * to it. It also supplies the child FragmentManager for the dialogs.
     */
    private Fragment fragment;
    /**
     * Lets background threads post dialog changes to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog;
    private JsCallback scanCallback;
    private JsCallback selectCallback;
    /**
     * Also read by onProgress, which ignores progress until an upload has set this field.
     */
    private JsCallback uploadCallback;
    private JsCallback saveCallback;
    private JsCallback fileCallback;

    public MediaHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    // 20: QR scan, 21: album selection, 22: camera recording
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped without a reply, so the stored callback never
        // completes for them.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 20) {
            // The scanner returns its text in the code_content extra, which is sent back as the
            // data of a success envelope.
            String codeContent = data.getStringExtra("code_content");
            scanCallback.complete(BridgeUtils.successResponse(codeContent));
        } else if (requestCode == 21) {
            List<String> paths = data.getStringArrayListExtra("result");
            // Album picks, and the recorder's single path below, both go through
            // compressAndEncodeFiles, which answers selectCallback.
            compressAndEncodeFiles(paths);
        } else if (requestCode == 22) {
            String recordedPath = data.getStringExtra("path");
            List<String> paths = new ArrayList<>();
            paths.add(recordedPath);
            compressAndEncodeFiles(paths);
        }
    }

    /**
     * tag is ignored. The scan uses a blue, no-retake configuration and request code 20, so its
     * result lands in onActivityResult.
     */
    public void scanQrCode(Object tag, JsCallback callback) {
        scanCallback = callback;
        QrConfig qrConfig = new QrConfig.Builder()
                .setRetakeOnFailure(false)
                .setColor(Color.BLUE)
                .build();
        QrScanner.startScan(fragment, qrConfig, 20);
    }

    public void chooseMedia(Object tag, JsCallback callback) {
        // tag must be a JSON object string. Null or unparsable input fails at once without
        // touching selectCallback.
        if (tag == null) {
            callback.complete(BridgeUtils.failResponse("参数不能为空！"));
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(tag.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            callback.complete(BridgeUtils.failResponse("参数非法！"));
            return;
        }

        selectCallback = callback;
        final JSONObject options = jsonObject;
        // Posting to the main looper makes sure the chooser dialog is built on the UI thread,
        // whatever thread calls chooseMedia.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showSourceChooser(options);
            }
        });
    }

    public void previewMedia(Object tag) {
        // Expects {"medias":[{"path":..,"thumb":..}],"current":n}. Invalid input is ignored
        // silently, since there is no callback to answer.
        if (tag == null) return;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(tag.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JSONArray jsonArray = jsonObject.optJSONArray("medias");
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> thumbs = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            String path = item.optString("path");
            // Entries with an empty path are skipped, and a thumb is added only alongside a kept
            // path, so paths and thumbs stay index-aligned. A missing thumb becomes the empty
            // string.
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
                thumbs.add(item.optString("thumb", ""));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path", paths);
        bundle.putStringArrayList("thumb", thumbs);
        // current defaults to 0 and is passed as the start index of the preview.
        bundle.putInt("index", jsonObject.optInt("current", 0));
        ARouter.getInstance().build("/base/mediaPreview").with(bundle).navigation();
    }

    public void uploadMedias(Object tag, JsCallback callback) {
        // Checks, in order, that tag exists, that it parses as JSON, that medias is non-empty and
        // that url is http or https. Each failed check gets its own failure reply, and
        // uploadCallback is set only after all of them pass.
        if (tag == null) {
            callback.complete(BridgeUtils.failResponse("参数不能为空！"));
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(tag.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            callback.complete(BridgeUtils.failResponse("参数非法！"));
            return;
        }

        JSONArray jsonArray = jsonObject.optJSONArray("medias");
        if (jsonArray == null || jsonArray.length() == 0) {
            callback.complete(BridgeUtils.failResponse("medias不能为空！"));
            return;
        }
        String url = jsonObject.optString("url");
        if (!URLUtil.isNetworkUrl(url)) {
            callback.complete(BridgeUtils.failResponse("url不能为空！"));
            return;
        }
        uploadCallback = callback;
        uploadFiles(url, jsonArray);
    }

    private void uploadFiles(final String url, final JSONArray jsonArray) {
        // Runs on TaskExecutor because the Retrofit call below is executed synchronously.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<File> files = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Here medias holds plain path strings, unlike the objects that
                        // previewMedia expects. Paths that do not exist, or that fall outside the
                        // allowed directories, are dropped silently.
                        String filePath = jsonArray.optString(i);
                        File file = new File(filePath);
                        if (file.exists() && isMediaFile(file)) {
                            files.add(file);
                        }
                    }
                    // Fails only when no path survives. A partial list is uploaded without
                    // reporting which entries were dropped.
                    if (files.size() == 0) {
                        uploadCallback.complete(BridgeUtils.failResponse("本地附件不存在！"));
                        return;
                    }
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    for (File file : files) {
                        if (!file.exists()) continue;
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // Each file becomes a form part whose field name and file name are both
                        // the file's name, so /sdcard/DCIM/a.jpg becomes part "a.jpg".
                        builder.addFormDataPart(file.getName(), file.getName(), requestBody);
                    }
                    builder.setType(MultipartBody.FORM);
                    // Wrapping the body in ProgressRequestBody with this as the listener makes
                    // onProgress run as bytes are written.
                    ProgressRequestBody progressRequestBody = new ProgressRequestBody(builder.build(), MediaHandler.this);
                    Response<ResponseBody> res = ApiClient.getInstance().getService(ApiService.class).uploadData(url, progressRequestBody).execute();
                    // The final reply carries progress 100, the HTTP status code and the response
                    // body as parsed by buildProgressResponse.
                    uploadCallback.complete(BridgeUtils.successResponse(buildProgressResponse(100, res.body().string(), res.code())));
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadCallback.complete(BridgeUtils.failResponse(e.getLocalizedMessage()));
                }
            }
        });
    }

    // 只上传相册、拍摄和压缩目录中的文件，应用自身的数据不外传
    private static boolean isMediaFile(File file) throws IOException {
        // Canonical paths resolve ".." segments and symlinks, so a path that climbs out of an
        // allowed directory fails the prefix test.
        String path = file.getCanonicalPath();
        for (String dir : new String[]{Environment.getExternalStorageDirectory().getPath(),
                AppContext.getImagePath(), AppContext.getCompressImagePath()}) {
            // Appending the separator requires the file to lie strictly inside a directory.
            // /sdcard2/x does not match /sdcard, and the directory itself does not match either.
            if (path.startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                return true;
            }
        }
        return false;
    }

    public void handleNativeMessage(Object tag, JsCallback callback) {
        // fileCallback is stored before validation so that every failure reply goes through it.
        // native_text shares text, native_file downloads and shares a file, and any other type
        // fails.
        fileCallback = callback;
        if (tag == null) {
            fileCallback.complete(BridgeUtils.failResponse("参数不能为空！"));
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(tag.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            fileCallback.complete(BridgeUtils.failResponse("参数错误！"));
            return;
        }
        String type = jsonObject.optString("type");
        if (TextUtils.isEmpty(type)) {
            fileCallback.complete(BridgeUtils.failResponse("type不能为空！"));
            return;
        }
        if (type.equals("native_text")) {
            JSONObject data = jsonObject.optJSONObject("data");
            shareText(data);
        } else if (type.equals("native_file")) {
            JSONObject data = jsonObject.optJSONObject("data");
            downloadAndOpenFile(data);
        } else {
            fileCallback.complete(BridgeUtils.failResponse("type无法识别！"));
        }
    }

    private void downloadAndOpenFile(final JSONObject data) {
        // The null check comes before optString is called. A missing or empty fileUrl fails before
        // the loading dialog is shown.
        final String fileUrl = data == null ? null : data.optString("fileUrl");
        if (data == null || TextUtils.isEmpty(fileUrl)) {
            fileCallback.complete(BridgeUtils.failResponse("fileUrl不能为空！"));
            return;
        }
        showLoading();
        // No progress callback is passed. The body is written on the io thread, and the share is
        // started on the main thread.
        ApiClient.getInstance().createService(null, ApiService.class)
                .downloadFile(fileUrl)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody body) throws Exception {
                        // The local name comes only from the URL's file name, so two URLs ending
                        // in the same name write to the same file.
                        File file = new File(
                                AppContext.getDownloadPath(),
                                FileUtils.getFileName(fileUrl));
                        FileUtils.writeToFile(body.source(), file);
                        return file;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // 展示下载的文件
                        ShareUtils.shareFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileprovider", file.getAbsolutePath());
                        fileCallback.complete(BridgeUtils.successResponse(""));
                        // The loading dialog is hidden on both the success path and the error
                        // path.
                        hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        fileCallback.complete(BridgeUtils.failResponse(throwable.getMessage()));
                        hideLoading();
                    }
                });
    }

    private void showLoading() {
        // One LoadingDialog is created lazily and reused. It is shown only when it is not already
        // showing, so repeated calls do not stack dialogs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show(fragment.getChildFragmentManager());
                }
            }
        });
    }

    private void hideLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    // dismissAllowingStateLoss lets the dialog close even after the fragment's
                    // state has been saved, where a plain dismiss would throw.
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    private void shareText(JSONObject data) {
        // A missing data object or empty text fails. Otherwise ShareUtils.shareText is called and
        // success is reported immediately, without waiting for any result from it.
        if (data == null || TextUtils.isEmpty(data.optString("text"))) {
            fileCallback.complete(BridgeUtils.failResponse("text不能为空！"));
            return;
        }
        ShareUtils.shareText(fragment.getActivity(), data.optString("text"));
        fileCallback.complete(BridgeUtils.successResponse(""));
    }

    public void saveImages(Object tag, JsCallback callback) {
        JSONArray array = null;
        JSONObject result = null;

        try {
            // tag must be a JSON array of image URLs. A null tag throws inside this try and gets
            // the same illegal-argument failure as unparsable input; an empty array gets its own
            // failure.
            array = new JSONArray(tag.toString());
            if (array.length() == 0) {
                result = BridgeUtils.failResponse("参数长度不能为0！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BridgeUtils.failResponse("参数非法！");
        }

        if (result != null) {
            callback.complete(result);
        } else {
            saveCallback = callback;
            // Only a valid non-empty array reaches the permission request. saveCallback is
            // answered later from downloadAndSaveImages, and is not answered when permission is
            // denied, where only the settings dialog appears.
            requestStoragePermissionAndSave(array);
        }
    }

    private void showSourceChooser(final JSONObject object) {
        // sourceTypes holds labels, not codes. A click is matched by comparing the label at its
        // position with the same string resources that BridgeUtils used.
        final String[] sourceTypes = BridgeUtils.parseSourceTypes(object);
        if (sourceTypes == null || sourceTypes.length == 0) {
            selectCallback.complete(BridgeUtils.failResponse("sourceType不合法！"));
        } else {
            final ListDialog listDialog = new ListDialog();
            listDialog
                    .setItems(BridgeUtils.parseSourceTypes(object))
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (sourceTypes[position].equals(
                                    AppContext.getContext().getString(R.string.base_from_album))) {
                                // count defaults to 1 when absent. Album picks come back through
                                // request code 21.
                                int maxCount = object.optInt("count", 1);
                                openAlbum(maxCount);
                            } else if (sourceTypes[position].equals(
                                    AppContext.getContext().getString(R.string.base_takephoto))) {
                                // Photo capture and video capture both open RecordActivity and
                                // differ only in the state extra, 257 or 258. Both come back
                                // through request code 22.
                                openRecorder(257);
                            } else if (sourceTypes[position].equals(
                                    AppContext.getContext().getString(R.string.base_videorecord))) {
                                openRecorder(258);
                            }
                            listDialog.dismiss();
                        }
                    })
                    .show(fragment.getChildFragmentManager());
        }
    }

    /**
     * 多张图片选择
     */
    private void openAlbum(int count) {
        ImageConfig config = new ImageConfig.Builder()
                .setMaxCount(count) // 图片选择数量限制
                .setTitle("图片选择") // 图片选择页标题
                .setShowRight(true) // 是否显示右上角按钮
                .build();
        ImageSelector.getInstance().open(fragment, config, 21);
    }

    /**
     * 打开摄像头进行拍照或者录像
     */
    private void openRecorder(int state) {
        Intent intent = new Intent(AppContext.getContext(), RecordActivity.class);
        intent.putExtra("state", state);
        // Started from the fragment so the result is delivered to it, which then has to forward it
        // to onActivityResult.
        fragment.startActivityForResult(intent, 22);
    }

    private void compressAndEncodeFiles(final List<String> paths) {
        // Runs off the main thread and builds {"localPath","base64"} for each existing path,
        // skipping missing files silently. Any exception fails the whole batch, including entries
        // already processed.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (String path : paths) {
                        File file = new File(path);
                        if (!file.exists()) continue;

                        JSONObject result = new JSONObject();
                        boolean isVideo = false;
                        // 视频
                        if (path.endsWith("mp4")) {
                            file = new File(AppContext.getImagePath(), System.currentTimeMillis() + ".jpeg");
                            ImageDecoder.saveBitmap(ImageDecoder.getVideoFrame(path), file.getAbsolutePath());
                            isVideo = true;
                        }
                        // ignoreBy(200) leaves files below that size threshold uncompressed.
                        // Output goes to the compress directory, which isMediaFile accepts for
                        // upload.
                        File compressed = Luban
                                .with(AppContext.getContext())
                                .ignoreBy(200)
                                .setFocusAlpha(true)
                                .setTargetDir(AppContext.getCompressImagePath())
                                .get(file.getAbsolutePath());
                        // For a video, localPath keeps the original video file while base64 holds
                        // the compressed frame. For an image, both refer to the compressed file.
                        if (isVideo) {
                            result.put("localPath", path);
                        } else {
                            result.put("localPath", compressed.getAbsolutePath());
                        }
                        result.put("base64", ImageDecoder.toBase64(compressed.getAbsolutePath()));
                        jsonArray.put(result);
                    }
                    selectCallback.complete(BridgeUtils.successResponse(jsonArray));
                } catch (Exception e) {
                    e.printStackTrace();
                    selectCallback.complete(BridgeUtils.failResponse(e.getLocalizedMessage()));
                }
            }
        });

    }

    private void requestStoragePermissionAndSave(final JSONArray array) {
        AndPermission.with(fragment).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        downloadAndSaveImages(array);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Passes the app name as both format arguments to the denial tip text.
                        BridgeUtils.showPermissionDialog(String.format(
                                AppContext.getContext().getString(R.string.base_storage_permission_denied_tips),
                                AppInfoUtils.getAppName(AppContext.getContext()),
                                AppInfoUtils.getAppName(AppContext.getContext())), fragment.getChildFragmentManager());
                    }
                })
                .start();
    }

    private void downloadAndSaveImages(final JSONArray array) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception inside the loop stops the remaining URLs and sends a single
                // failure reply.
                try {
                    // A plain OkHttpClient is used, so these downloads do not go through
                    // ApiClient's configuration.
                    OkHttpClient client = new OkHttpClient();
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.optString(i);
                        Request request = new Request
                                .Builder()
                                .url(url)
                                .build();
                        // The extension is added later from the response's content subtype. For
                        // example, a response of type image/png is saved with the suffix .png.
                        File file = new File(AppContext.getDownloadPath(), FileUtils.getFileNameWithoutExtension(url));
                        Call call = client.newCall(request);
                        ResponseBody body = call.execute().body();
                        // Non-image responses are cancelled, closed and skipped without failing
                        // the batch. The final reply is a success even when none of the responses
                        // was an image.
                        if ("image".equalsIgnoreCase(body.contentType().type())) {
                            File newFile = new File(file.getAbsolutePath() + "." + body.contentType().subtype());
                            FileUtils.writeToFile(body.source(), newFile);

                            // 保存到系统相册
                            String imageUri = MediaStore.Images.Media.insertImage(AppContext.getContext().getContentResolver(), newFile.getAbsolutePath(), newFile.getName(), null);
                            String realPath = AppInfoUtils.getRealPathFromUri(AppContext.getContext(), Uri.parse(imageUri));
                            File sysPath = new File(realPath);
                            BridgeUtils.notifyMediaScanner(sysPath, AppContext.getContext());
                        } else {
                            call.cancel();
                            body.close();
                        }
                    }
                    JSONObject result = BridgeUtils.successResponse("save success!");
                    saveCallback.complete(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    saveCallback.complete(BridgeUtils.failResponse(e.getLocalizedMessage()));
                }
            }
        });

    }

    @Override
    public void onProgress(long currentBytesCount, long totalBytesCount, boolean done) {
        // Ignores progress until an upload has set uploadCallback, and also when the total is
        // unknown or zero, which avoids dividing by zero.
        if (uploadCallback == null || totalBytesCount <= 0) return;
        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
        // 2048 = 25.
        int progress = (int) ((currentBytesCount * 100) / totalBytesCount);
        // Interim updates go through setProgress and pass -1 and null so that statusCode and
        // result are left out.
        uploadCallback.setProgress(BridgeUtils.successResponse(buildProgressResponse(progress, null, -1)));
    }

    /**
     * Builds {"progress":p}, adds statusCode only when it is positive and adds result only when it
     * is non-empty.
     */
    private JSONObject buildProgressResponse(int progress, String result, int statusCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("progress", progress);
            if (statusCode > 0) {
                json.put("statusCode", statusCode);
            }
            if (!TextUtils.isEmpty(result)) {
                Object target = null;
                try {
                    target = new JSONObject(result);
                } catch (Exception e) {
                    // result is nested as a JSONObject when it parses as one, otherwise as a
                    // JSONArray when it starts with "[", otherwise as the raw string. "ok" stays a
                    // string and "[1,2]" becomes an array; invalid text starting with "[" reaches
                    // the outer catch, and result is left out.
                    target = result.trim().startsWith("[") ? new JSONArray(result) : result;
                }
                json.put("result", target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
