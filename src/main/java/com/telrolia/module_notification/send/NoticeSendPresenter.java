/*
 * Sends a notice. submit checks that there are recipients, then runs one RxJava chain that
 * compresses the chosen photos, uploads them, and posts the notice. View calls run on the main
 * thread, while compression and network work run on io threads. The chain's Disposable is kept in
 * `disposable`: it blocks a second submit while one is running, lets cancel stop the send, and is
 * read by onProgress to drop late progress ticks. The repository reports upload progress back
 * through the ProgressListener callback.
 */
package com.telrolia.module_notification.send;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.error.exception.BusinessException;
import com.telrolia.module_notification.api.bean.FileUpload;
import com.telrolia.module_notification.api.bean.NoticeSend;
import com.telrolia.net.progress.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeSendPresenter extends BasePresenter<NoticeSendView, NoticeRepository> implements ProgressListener {

    /**
     * The Disposable of the current or latest send. A subscriber that has finished or failed
     * reports itself disposed, so only a send still in flight blocks submit.
     */
    private Disposable disposable;

    @Override
    protected NoticeRepository createModel() {
        return new NoticeRepository();
    }

    public void submit(final AppCompatActivity activity, final String title, final String content,
                       final List<String> photoPaths, final JSONObject recipients, final boolean isNeedConfirm, final boolean isNeedPush) {
        if (recipients == null) {
            view.showNoRecipients();
            return;
        }

        // Rejects a send when both lists are missing or empty. For example, an empty
        // departmentList with no userList is refused, while one department and no users goes
        // through.
        if ((recipients.optJSONArray("departmentList") == null || recipients.optJSONArray("departmentList").length() == 0) && (recipients.optJSONArray("userList") == null || recipients.optJSONArray("userList").length() == 0)) {
            view.showNoRecipients();
            return;
        }

        // A second tap while a send is running returns silently instead of starting a parallel
        // chain.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        // Because of subscribeOn(mainThread), this emitter runs on the main thread, so
        // showCompressing can touch the view.
        final Disposable callUploadFiles = Flowable.create(new FlowableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(FlowableEmitter<List<String>> emitter) throws Exception {
                // 显示loading
                view.showCompressing();
                // A null photo list becomes an empty one, which compresses to no files and later
                // skips the upload.
                if (photoPaths == null) {
                    emitter.onNext(new ArrayList<String>());
                } else {
                    emitter.onNext(photoPaths);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(List<String> strings) throws Exception {
                        // 压缩图片
                        File cacheImgDir = new File(AppContext.getImageCachePath());
                        // The cache folder must exist before Luban writes the compressed copies
                        // into it.
                        if (!cacheImgDir.exists()) {
                            cacheImgDir.mkdirs();
                        }
                        // Luban's get() compresses synchronously, which is why this step runs on
                        // an io thread. The filter drops empty or missing paths, and images under
                        // 100 KB are left uncompressed.
                        List<File> files = top.zibin.luban.Luban.with(activity)
                                .load(strings)
                                .setFocusAlpha(true)
                                .filter(new top.zibin.luban.CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        return !TextUtils.isEmpty(path) && new File(path).exists();
                                    }
                                })
                                .ignoreBy(100)
                                .setTargetDir(cacheImgDir.getAbsolutePath())
                                .get();
                        // A null result is treated as no files, so the size check in the upload
                        // step still works.
                        if (files == null) {
                            files = new ArrayList<>();
                        }
                        return files;

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<File>, List<File>>() {
                    @Override
                    public List<File> apply(List<File> files) throws Exception {
                        // Runs on the main thread and switches the dialog from compressing to
                        // uploading.
                        view.showUploading();
                        return files;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<File>, org.reactivestreams.Publisher<FileUpload>>() {
                    @Override
                    public org.reactivestreams.Publisher<FileUpload> apply(List<File> files) throws Exception {
                        // With no files there is nothing to upload, so a FileUpload marked
                        // successful is emitted and sendNotice still runs.
                        if (files.size() == 0) {
                            // 如果没有文件上传, 直接下一步
                            FileUpload fileUpload = new FileUpload();
                            fileUpload.setSuccess(true);
                            return Flowable.just(fileUpload);
                        }
                        // Passes this presenter as the listener, so onProgress receives the
                        // upload's byte counts.
                        return model.uploadFiles(files, NoticeSendPresenter.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<FileUpload, FileUpload>() {
                    @Override
                    public FileUpload apply(FileUpload fileUpload) throws Exception {
                        // The progress dialog is closed whatever the outcome. An unsuccessful
                        // upload throws, which skips sendNotice and goes straight to the error
                        // consumer.
                        view.hideProgress();
                        if (!fileUpload.isSuccess()) {
                            throw new BusinessException("附件上报失败！");
                        }
                        return fileUpload;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<FileUpload, org.reactivestreams.Publisher<NoticeSend>>() {

                    @Override
                    public org.reactivestreams.Publisher<NoticeSend> apply(FileUpload fileUpload) throws Exception {
                        // Posts the notice together with the upload result, which is the synthetic
                        // one when there were no photos.
                        return model.sendNotice(title, content, fileUpload, recipients, isNeedConfirm, isNeedPush);
                    }
                })
                .compose(RequestHelper.<NoticeSend>transformForContext(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NoticeSend>() {
                    @Override
                    public void accept(NoticeSend noticeSend) throws Exception {
                        // Success closes the loading state before the view is told the send went
                        // through.
                        view.hideLoading();
                        view.onSendSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();

                        // showUploading closes the compression dialog; an upload cut off midway leaves its progress up.
                        view.hideProgress();
                        view.showUploading();
                        // The view is told the send failed only after the dialogs are in a
                        // consistent state.
                        view.onSendError();
                    }
                });

        // Registered with the inherited disposables as well, so the presenter's own teardown can
        // reach this send.
        disposables.add(callUploadFiles);

        // Kept separately so that the guard in submit and cancel act on this send alone.
        disposable = callUploadFiles;
    }

    /**
     * Does nothing when no send is running. Disposing stops the chain, so neither success nor
     * error callbacks follow.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onProgress(final long current, final long total, final boolean done) {
        // Called on the thread that writes the upload; the dialog is updated on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // A tick that was on its way when the send was cancelled shows nothing.
                if (view == null || disposable.isDisposed()) {
                    return;
                }
                // Converts bytes to a percentage. Multiplying in long before dividing keeps large
                // files from overflowing and avoids truncating to 0; for example, current 512 and
                // total 2048 give 25.
                view.updateProgress((int) (current * 100L / total), done);
            }
        });
    }
}
