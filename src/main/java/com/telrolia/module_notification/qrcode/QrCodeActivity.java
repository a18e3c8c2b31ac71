/*
 * Starts the scanner once, when the screen is first created, and shows the decoded text it returns
 * in tvContent. A cancelled or empty scan closes the screen, and the back image closes it at any
 * time. Only onCreate starts a scan, so scanning again needs a new start of this activity.
 */
package com.telrolia.module_notification.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;
import com.telrolia.zxingcode.QrConfig;
import com.telrolia.zxingcode.QrScanner;

/**
 * 通知页的扫一扫: 打开扫码, 显示识别出的内容; 取消扫码即关闭
 */
public class QrCodeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_qrcode);
        findViewById(R.id.imgBack).setOnClickListener(this);
        // Skipped when the activity is recreated from saved state, so a rotation or restore does
        // not open a second scanner over the first.
        if (savedInstanceState == null) {
            QrScanner.startScan(this, new QrConfig.Builder().setRetakeOnFailure(true)
                    .setColor(getResources().getColor(R.color.theme_color)).build(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, since the only request this screen starts is code 0
        // from onCreate.
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvContent)).setText(data.getStringExtra("code_content"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
