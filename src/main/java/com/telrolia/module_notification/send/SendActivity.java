/*
 * Second step of publishing a notice: title, content and photo paths arrive as extras from the
 * editing screen, and this screen adds receivers and two switches before handing everything to
 * NoticeSendPresenter. Receivers are kept as one JSON object that is passed as the selected extra
 * to the contact chooser, the full receiver list and the removal screen, and replaced by whatever
 * each of them returns. The NoticeSendView methods show compression, upload progress and the
 * outcome. On success this screen finishes with RESULT_OK, which the editing screen uses to close
 * as well.
 */
package com.telrolia.module_notification.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.telrolia.dialog.LoadingDialog;
import com.telrolia.dialog.ProgressBarDialog;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.receivers.ReceiverListActivity;
import com.telrolia.module_notification.receivers.ReceiversRemoveActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:发布通告界面
 */
public class SendActivity extends BaseActivity<NoticeSendPresenter> implements View.OnClickListener, NoticeSendView {
    /**
     * Five-column grid of the chosen receivers, refilled from selectedReceivers in
     * updateReceiverState.
     */
    private NoticeRecipientAdapter receiverAdapter;
    // 接收人
    private JSONObject selectedReceivers;

    //进度对话框
    private ProgressBarDialog progressDialog;

    //发送过程对话框，比如压缩的过程
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_send);
        // The presenter is created and attached before any click can reach submit or cancel.
        presenter = new NoticeSendPresenter();
        presenter.attachView(this);
        initViews();
    }

    private void initViews() {
        initTopClicks();
        initReceiverClicks();
        initReceiverList();
    }


    private void initTopClicks() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.tvSend).setOnClickListener(this);
    }

    private void initReceiverClicks() {
        findViewById(R.id.flReceiverChoice).setOnClickListener(this);
        findViewById(R.id.llAllReceivers).setOnClickListener(this);
        findViewById(R.id.llAddReceicer).setOnClickListener(this);
        findViewById(R.id.llRemoveReceiver).setOnClickListener(this);
        findViewById(R.id.flTagChoice).setOnClickListener(this);
    }


    private void initReceiverList() {
        RecyclerView receiverView = findViewById(R.id.recReceivers);
        receiverView.setHasFixedSize(true);
        receiverView.setNestedScrollingEnabled(false);
        receiverView.setLayoutManager(new GridLayoutManager(this, 5));
        receiverAdapter = new NoticeRecipientAdapter();
        receiverView.setAdapter(receiverAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.flReceiverChoice) {
            // The first pick, from the empty state, opens the chooser without a previous
            // selection; its result comes back as request 0.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/contacts/choice").navigation(this, 0);
        } else if (id == R.id.llAllReceivers) {
            Intent intent = new Intent(v.getContext(), ReceiverListActivity.class);
            Bundle bundle = new Bundle();
            // The current selection goes over as a JSON string, or an empty string while nothing
            // is chosen yet; the add and remove branches below pass it the same way.
            bundle.putString("selected", selectedReceivers == null ? "" : selectedReceivers.toString());
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        } else if (id == R.id.llAddReceicer) {
            Bundle bundle = new Bundle();
            bundle.putString("selected", selectedReceivers == null ? "" : selectedReceivers.toString());
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/contacts/choice").with(bundle).navigation(this, 0);
        } else if (id == R.id.llRemoveReceiver) {
            Intent intent = new Intent(v.getContext(), ReceiversRemoveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selected", selectedReceivers == null ? "" : selectedReceivers.toString());
            intent.putExtras(bundle);
            // The removal screen answers on request code 1; both codes end in updateReceiverState.
            startActivityForResult(intent, 1);
        } else if (id == R.id.flTagChoice) {

        } else if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.tvSend) {
            //获取上一个页面传过来的标题内容和数据
            Bundle bundle = getIntent().getExtras();
            // Without the extras from the editing screen there is nothing to send, so the tap is
            // ignored.
            if (bundle == null) {
                return;
            }
            boolean needReceipt = ((SwitchCompat) findViewById(R.id.scReadReceipt)).isChecked();
            boolean needMsg = ((SwitchCompat) findViewById(R.id.scSmsAlert)).isChecked();
            // selectedReceivers is still null here if no chooser has returned a selection yet.
            presenter.submit(this, bundle.getString("noticeTitle"),
                    bundle.getString("noticeContent"),
                    bundle.getStringArrayList("noticeImageList"), selectedReceivers, needReceipt, needMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Both screens return the whole new selection under the same key, so they share one
        // handler.
        if (requestCode == 0) {
            updateReceiverState(data.getStringExtra("selected"));
        }
        if (requestCode == 1) {
            updateReceiverState(data.getStringExtra("selected"));
        }
    }

    private void updateReceiverState(String data) {
        try {
            // Unparseable data is only logged; the previous selection stays and is shown again
            // below.
            selectedReceivers = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        receiverAdapter.setData(selectedReceivers);
        // The choose-receivers prompt and the receiver list swap visibility: any item shows the
        // list, none brings the prompt back.
        if (receiverAdapter.getItems() != null && receiverAdapter.getItems().length() != 0) {
            findViewById(R.id.flReceiverChoice).setVisibility(View.GONE);
            findViewById(R.id.llReceivers).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.flReceiverChoice).setVisibility(View.VISIBLE);
            findViewById(R.id.llReceivers).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSendSuccess() {
        //设置发送成功ResultOK
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onSendError() {

    }

    @Override
    public void showNoRecipients() {
        showMessage(getString(R.string.notification_no_receivers));
    }

    /**
     * 更新进度条
     */
    @Override
    public void updateProgress(int percent, boolean finish) {
        // Built and shown on the first progress update; its Cancel button asks the presenter to
        // cancel and closes the dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressBarDialog();
            progressDialog.setTitle(getString(R.string.notification_file_uploading))
                    .setButtonText(getString(R.string.base_cancel))
                    .setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.cancel();
                            progressDialog.dismiss();
                        }
                    });
            progressDialog.show(getSupportFragmentManager());
        } else if (!progressDialog.isShowing()) {
            // A later send's upload shows the kept dialog again.
            progressDialog.show(getSupportFragmentManager());
        }
        // The same value drives text and bar; e.g. 42 shows "42%" with the bar at 42.
        progressDialog.setProgressText(Integer.toString(percent) + "%");
        progressDialog.setProgress(percent);
        // The dialog closes when finish is true; the field keeps the instance for the next send.
        if (finish) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示压缩的过程
     */
    @Override
    public void showCompressing() {
        // Built once and shown each time compression starts; showUploading is what dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setMessage(getString(R.string.notificaton_file_compressing));
        }
        loadingDialog.show(getSupportFragmentManager());
    }

    @Override
    public void hideProgress() {
        // Closes the upload dialog but keeps the field, so updateProgress can show the same
        // instance again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showUploading() {
        // Only the compression dialog is closed here; the upload dialog appears with the first
        // updateProgress call.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
