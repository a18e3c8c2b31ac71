/*
 * Shows the image picker screen: reads an ImageConfig from the "config" Intent extra, sets up the
 * top bar from it, and asks for storage read permission before adding the picker fragment. The
 * fragment reports each change of selection through onImagesSelected, which keeps the current
 * paths in selectedPaths and refreshes the count shown at top right. The selection goes back to
 * the caller as the "result" string list with RESULT_OK, either when the top-right view is tapped
 * or, when that view is hidden, on every selection change. If permission is denied, a dialog
 * offers to open the app's system settings.
 */
package com.telrolia.imgsel.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.dialog.MaterialDialog;
import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.R;
import com.telrolia.imgsel.bean.Image;
import com.telrolia.util.AppInfoUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 图片选择界面
 */
public class ImageSelectActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView rightView;
    private ArrayList<String> selectedPaths;
    private ImageConfig config;
    private MaterialDialog permissionDialog;//提示用户赋权对话框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgsel_activity_image_select);
        Intent intent = getIntent();
        this.config = intent.getParcelableExtra("config");
        // A missing extra falls back to the Builder defaults, so config is never null after this
        // point.
        if (config == null) {
            config = new ImageConfig.Builder().build();
        }
        // Starts from the caller's preselected paths, which may be null.
        selectedPaths = config.selectedPaths;
        // Recreated (say, rotated): the selection saved below, and the picker fragment comes back by itself.
        if (savedInstanceState != null) {
            selectedPaths = savedInstanceState.getStringArrayList("selectedPaths");
        }
        // initTopBar runs before the permission request because onImagesSelected writes to
        // rightView once a picker fragment exists.
        initTopBar();
        requestStoragePermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the latest selection across recreation; a null list is stored as null and comes
        // back as null in onCreate.
        outState.putStringArrayList("selectedPaths", selectedPaths);
    }

    private void requestStoragePermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        // Skip when a fragment is already in the container, so a grant after
                        // recreation does not add a second picker.
                        if (getSupportFragmentManager().findFragmentById(R.id.fmContainer) != null) {
                            return;
                        }
                        ImageSelectFragment imageSelectFragment = ImageSelectFragment.newInstance();
                        // getArguments() is used without a null check, so newInstance has to
                        // supply an arguments bundle; the config goes under the same "config" key
                        // the activity reads from its Intent.
                        imageSelectFragment.getArguments().putParcelable("config", config);
                        getSupportFragmentManager().beginTransaction().add(R.id.fmContainer, imageSelectFragment, null).commit();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        // Denial does not finish the activity by itself; only the dialog's
                        // settings button does.
                        showPermissionDeniedDialog();
                    }
                })
                .start();
    }

    /**
     * 初始化顶部操作栏
     */
    private void initTopBar() {
        ViewGroup topBar = (ViewGroup) findViewById(R.id.topBar);

        //初始化标题控件
        TextView titleText = (TextView) topBar.findViewById(R.id.tvTitle);
        titleText.setTextColor(config.titleColor);
        titleText.setText(config.title);

        //初始化返回按钮
        ImageView backImage = (ImageView) topBar.findViewById(R.id.imgBack);
        backImage.setImageResource(config.backIcon);
        backImage.setOnClickListener(this);

        //初始化右上角按钮及提示消息
        rightView = (TextView) topBar.findViewById(R.id.tvRight);
        rightView.setTextColor(config.titleColor);
        // Format arguments are the selected count, 0 when selectedPaths is null, then
        // config.maxCount; with 2 preselected paths and the default limit the string gets 2 and 9.
        rightView.setText(String.format(getString(R.string.imgsel_has_selected), selectedPaths == null ? 0 : selectedPaths.size(), config.maxCount));
        rightView.setOnClickListener(this);
        // Hiding the view also changes onImagesSelected, which then returns the result on each
        // selection change because no button is left to confirm.
        if (!config.showRight) {
            rightView.setVisibility(View.GONE);
        }
    }

    /**
     * 被选中的图片列表改变回调
     */
    public void onImagesSelected(List<Image> selectedImages) {

        // Replaces selectedPaths with a fresh list each time instead of editing it, so the
        // config's original list object is left untouched.
        this.selectedPaths = collectPaths(selectedImages);
        rightView.setText(String.format(getString(R.string.imgsel_has_selected), selectedImages.size(), config.maxCount));
        if (!config.showRight) {
            returnResult();
        }
    }

    static ArrayList<String> collectPaths(List<Image> selectedImages) {
        // Always returns a new list; null input gives an empty one, and paths keep the order of
        // selectedImages.
        ArrayList<String> paths = new ArrayList<>();
        if (selectedImages == null)
            return paths;
        for (Image image : selectedImages) {
            paths.add(image.path);
        }
        return paths;
    }

    /**
     * 用户拒绝赋予权限后提示对话框
     */
    private void showPermissionDeniedDialog() {
        // The dialog object is created once and reused, so repeated denials reconfigure the same
        // instance before showing it again.
        if (permissionDialog == null) {
            permissionDialog = new MaterialDialog();
        }
        // The app name is passed twice as the format arguments of the tip text.
        permissionDialog.content(String.format(getString(R.string.imgsel_storage_permission_denied_tips), AppInfoUtils.getAppName(this), AppInfoUtils.getAppName(this)))
                .buttonTexts(new CharSequence[]{getString(R.string.imgsel_btn_text_denied_cancel), getString(R.string.imgsel_btn_text_denied_setting)})
                .buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; the activity stays open with no picker
                        // fragment in the container.
                        permissionDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                        //进入系统设置界面
                        AppInfoUtils.openAppSettings(ImageSelectActivity.this);
                        // Finishing without setResult sends RESULT_CANCELED back to the caller.
                        finish();
                    }
                }})
                .show(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            // Back finishes without a result, so the caller receives RESULT_CANCELED and no
            // "result" extra.
            finish();
        } else if (id == R.id.tvRight) {
            returnResult();
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        // A null selection is turned into an empty list so the caller always finds a non-null
        // "result" extra.
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        intent.putStringArrayListExtra("result", selectedPaths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
