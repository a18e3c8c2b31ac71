/*
 * Screen for composing a notice: a title, a body and up to nine photos shown in a three-column
 * grid backed by PhotoGridAdapter. Photos come from an image picker (request 0) or the system
 * camera (request 1, which first needs camera and storage permissions), and both results return
 * through onActivityResult into the adapter. Tapping next checks that title and content are
 * filled, then hands them with the adapter's path list to SendActivity (request 2). A RESULT_OK
 * from SendActivity finishes this screen with RESULT_OK as well. photoFile and the photo list go
 * into the saved instance state, so a capture still lands in the grid if the activity is recreated
 * while the camera is open.
 */
package com.telrolia.module_notification.send;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.dialog.ListDialog;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.dialog.listener.OnItemClickListener;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.ImageDecoder;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.ImageSelector;
import com.telrolia.imgsel.bean.Image;
import com.telrolia.imgsel.preview.ImagePreviewActivity;
import com.telrolia.module_notification.R;
import com.telrolia.util.AppInfoUtils;
import com.telrolia.util.FileUtils;
import com.telrolia.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered under a route path so other modules can open it by path; the activity is its own
 * title watcher, click listener and photo-grid listener.
 */
@Route(path = "/notification/edit")
public class EditActivity extends BaseActivity implements TextWatcher, View.OnClickListener, PhotoGridAdapter.OnPhotoActionListener {

    /**
     * Title field; afterTextChanged caps it at 100 characters and showToast places toasts at its
     * top edge.
     */
    private EditText titleEdit;
    /**
     * Its path list is what is preselected in the picker, sent to SendActivity, saved in the
     * instance state and checked by onBackPressed.
     */
    private PhotoGridAdapter photoAdapter;

    // 存储拍照保存的文件
    private File photoFile = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_edit);
        // initViews creates photoAdapter, so it has to run before the saved photos are restored
        // below.
        initViews();
        // Recreated while the camera was open: the capture's file and the photos chosen before it.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
            photoAdapter.setPhotos(savedInstanceState.getStringArrayList("photos"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
        // The adapter's own list is stored; on restore, setPhotos takes it back and turns the add
        // cell off again if it holds nine paths.
        outState.putStringArrayList("photos", photoAdapter.getPhotos());
    }


    private void initViews() {
        initClickListeners();
        titleEdit = findViewById(R.id.etTitle);
        // The activity watches only the title; the content field has no length cap here.
        titleEdit.addTextChangedListener(this);
        initPhotoList();
    }


    private void initClickListeners() {
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvNext).setOnClickListener(this);
    }

    private void initPhotoList() {
        RecyclerView photoView = findViewById(R.id.recPics);
        photoView.setHasFixedSize(true);
        photoView.setLayoutManager(new GridLayoutManager(this, 3));
        // Nested scrolling is off so the grid moves with the surrounding scrolling layout instead
        // of scrolling on its own.
        photoView.setNestedScrollingEnabled(false);
        // No initial paths, deletable cells and adding enabled, so a fresh screen shows just the
        // add cell.
        photoAdapter = new PhotoGridAdapter(null, true, true);
        photoAdapter.setListener(this);
        photoView.setAdapter(photoAdapter);
    }


    /**
     * 去发送界面
     */
    private void goToSend() {
        // The title is checked first; the first empty field shows a toast and stops, so the
        // content check runs only once a title exists.
        EditText etTitle = findViewById(R.id.etTitle);
        if (TextUtils.isEmpty(etTitle.getText())) {
            showToast(getString(R.string.notification_title_not_null));
            return;
        }
        EditText etContent = findViewById(R.id.etContent);
        if (TextUtils.isEmpty(etContent.getText())) {
            showToast(getString(R.string.notification_content_not_null));
            return;
        }
        // These three extra keys are the ones SendActivity reads when its send button is tapped;
        // request code 2 lets onActivityResult close this screen after a successful send.
        Intent intent = new Intent(this, SendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("noticeTitle", etTitle.getText().toString());
        bundle.putString("noticeContent", TextUtils.isEmpty(etContent.getText()) ? "" : etContent.getText().toString());
        bundle.putStringArrayList("noticeImageList", photoAdapter.getPhotos() == null ? new ArrayList<>() : photoAdapter.getPhotos());
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, captures and sends leave the screen as it was; in particular a
        // cancelled capture never adds photoFile to the grid.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 0) {//图片选择回调
            ArrayList<String> selectedPaths =
                    data.getStringArrayListExtra("result");
            // The picker was opened with the current photos preselected, so its result replaces
            // the whole list instead of being appended.
            photoAdapter.setPhotos(selectedPaths);
        } else if (requestCode == 1) {//拍照回调
            // photoFile was set by openCamera just before launch (kept over a recreation); the camera writes to it through
            // EXTRA_OUTPUT, so nothing is read from data.
            String filePath = photoFile.getAbsolutePath();
            ImageDecoder.processImage(filePath);
            // addPhoto ignores a path that is already present or a list that already holds nine.
            photoAdapter.addPhoto(filePath);
        } else if (requestCode == 2) {//发送成功回调
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onAddClick() {
        showPhotoSourceDialog();
    }

    @Override
    public void onPhotoClick(int pos, List<String> paths) {
        previewImage(pos, paths);
    }

    @Override
    public void onPhotoDeleted(int pos, String path, List<String> paths) {
        // The grid was given a fixed size, so removing an item does not resize it by itself;
        // requesting a layout lets it shrink after a delete.
        findViewById(R.id.recPics).requestLayout();
    }


    /**
     * 图片预览
     *
     * @param pos 当前要显示图片的位置
     */
    private void previewImage(int pos, List<String> paths) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.EXTRA_POSITION, pos);

        // Each path becomes an Image bean with its file name and path, the form the preview screen
        // takes under EXTRA_IMAGES; pos picks the image shown first.
        List<Image> images = new ArrayList<>();
        for (String filePath : paths) {
            Image image = new Image();
            image.name = FileUtils.getFileName(filePath);
            image.path = filePath;
            images.add(image);
        }

        // The cast holds because images was created as an ArrayList.
        intent.putExtra(ImagePreviewActivity.EXTRA_IMAGES, (ArrayList<Image>) images);
        startActivity(intent);
    }

    /**
     * 从相册选择
     */
    private void pickFromAlbum() {
        // The limit of nine matches the adapter's cap; the current photos are passed as already
        // selected, and the picker's result comes back as request 0.
        ImageConfig config = new ImageConfig.Builder()
                .setMaxCount(9)
                .setTitle("图片选择")
                .setShowRight(true)
                .setSelectedPaths(photoAdapter.getPhotos())
                .build();
        // 开启图片选择器
        ImageSelector.getInstance().open(this, config, 0);
    }

    @Override
    public void onBackPressed() {
        Editable title = ((EditText) (findViewById(R.id.etTitle))).getText();
        Editable content = ((EditText) (findViewById(R.id.etContent))).getText();
        // Only a completely empty draft (no title, no content, no photos) leaves without asking;
        // anything else goes through the confirmation dialog.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)
                && (photoAdapter.getPhotos() == null || photoAdapter.getPhotos().size() == 0)) {
            super.onBackPressed();
            return;
        }
        showQuitDialog();
    }

    /**
     * 是否退出编辑界面提示
     */
    private void showQuitDialog() {
        final MaterialDialog dialog = new MaterialDialog();
        // Buttons pair by index with texts, colours and listeners: the first, grey, closes the
        // dialog and keeps editing; the second, warning-coloured, closes it and finishes, dropping
        // the draft.
        dialog.content(getString(R.string.notification_quit_edit_confirm)).buttonTexts(new CharSequence[]{getString(R.string.base_cancel), getString(R.string.notification_confirm)}).buttonColors(new int[]{ContextCompat.getColor(AppContext.getContext(), R.color.base_color_gray), ContextCompat.getColor(AppContext.getContext(), R.color.base_color_warn)}).buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }}).show(getSupportFragmentManager());
    }


    /**
     * 弹出选择图片来源
     * 1、拍照
     * 2、从相册选择
     */
    private void showPhotoSourceDialog() {
        final ListDialog dialog = new ListDialog();
        dialog.setItems(new CharSequence[]{getString(R.string.notification_take_photo), getString(R.string.notification_select_from_album)})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Item 0 (take photo) goes through the permission request before the
                        // camera opens; item 1 opens the picker directly; either way the source
                        // dialog is then dismissed.
                        if (position == 0) {
                            requestCameraPermission();// 拍照，先获取权限
                        } else if (position == 1) {
                            pickFromAlbum();// 从相册选择
                        }
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 请求相机相关权限
     * 1、相机
     * 2、sdcard读写
     */
    private void requestCameraPermission() {
        // openCamera runs only from the granted callback; on denial a dialog is shown instead,
        // with the app name filled into both placeholders of the tip string.
        com.yanzhenjie.permission.AndPermission.with(this).runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        openCamera();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showPermissionDeniedDialog(String.format(getString(R.string.base_camera_permission_denied_tips),
                                AppInfoUtils.getAppName(EditActivity.this), AppInfoUtils.getAppName(EditActivity.this)));
                    }
                })
                .start();
    }


    /**
     * 打开系统相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Captures go into a photos folder under the app's storage directory, created on first
        // use.
        File photoDir = new File(StorageUtils.getStorageDir(EditActivity.this).getAbsolutePath() + File.separator + "photos");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // The name is IMG followed by the current milliseconds and .png; the field is set before
        // launch because onActivityResult finds the capture through photoFile.
        photoFile = new File(photoDir, "IMG" + System.currentTimeMillis() + ".png");
        Uri uri;
        // 7.0 调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus .fileprovider; getUriForFile only succeeds if
            // a provider with that authority is declared and covers this directory.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }


    private void showPermissionDeniedDialog(String message) {
        final MaterialDialog materialDialog = new MaterialDialog();
        // Back presses and taps outside do not close this dialog; only its two buttons do, the
        // second opening the app's settings screen.
        materialDialog.setCancelable(false);
        materialDialog.setCancelOnTouchOutside(false);
        materialDialog.content(message)
                .buttonTexts(new CharSequence[]{getString(R.string.base_btn_text_denied_cancel), getString(R.string.base_btn_text_denied_setting)})
                .buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        AppInfoUtils.openAppSettings(v.getContext());// 跳转应用程序设置界面
                    }
                }})
                .show(getSupportFragmentManager());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Caps the title at 100 characters: pasting 120 characters keeps the first 100 and moves
        // the cursor to the end. setText calls this watcher again, but the text is then exactly
        // 100 long, so the check fails and there is no further recursion.
        if (!TextUtils.isEmpty(s) && s.toString().length() > 100) {
            titleEdit.setText(s.subSequence(0, 100));
            titleEdit.setSelection(titleEdit.getText().length());
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            // Cancel takes the same path as the back key, so a non-empty draft still asks for
            // confirmation.
            onBackPressed();
        } else if (id == R.id.tvNext) {
            goToSend();
        }
    }


    /**
     * 显示toast，在顶部显示
     */
    public void showToast(String msg) {
        // No toast is shown once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        Toast toast = Toast.makeText(EditActivity.this, msg, Toast.LENGTH_SHORT);
        // The vertical offset is the title field's top, so the toast appears near the top of the
        // form instead of at the default bottom position.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, titleEdit.getTop());
        toast.show();
    }

}
