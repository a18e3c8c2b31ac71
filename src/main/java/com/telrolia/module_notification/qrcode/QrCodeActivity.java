package com.telrolia.module_notification.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.zxingcode.QrConfig;
import com.telrolia.zxingcode.QrScanner;

/**
 * 扫一扫: scans with the app's QR scanner; a scanned web address opens in the web page screen.
 */
public class QrCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(new ScanFragment(), "scan").commit();
        }
    }

    public static class ScanFragment extends Fragment {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            QrScanner.startScan(this, new QrConfig.Builder().build(), 0);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            String code = resultCode == Activity.RESULT_OK ? data.getStringExtra("code_content") : null;
            if (code != null && code.startsWith("http")) {
                Bundle bundle = new Bundle();
                bundle.putString("url", code);
                ARouter.getInstance().build("/base/web").with(bundle).navigation();
            }
            getActivity().finish();
        }
    }
}
