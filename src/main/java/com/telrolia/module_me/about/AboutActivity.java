/*
 * Shows the about screen: a toolbar titled with the app name, the version name, and two rows that
 * open the privacy policy and the user agreement in the shared web page route. One click handler
 * serves both rows and the toolbar share icon, and it tells them apart by view id. The back icon
 * has its own listener that closes the screen. Links open through ARouter, with the address passed
 * in a bundle.
 */
package com.telrolia.module_me.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.common.ShareUtils;
import com.telrolia.module_me.R;
import com.telrolia.module_me.widget.item.HorizontalItemLayout;
import com.telrolia.util.AppInfoUtils;

@Route(path = "/me/about")
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init steps, since each of them looks its views up by
        // id.
        setContentView(R.layout.me_activity_about);
        initToolbar();
        initVersionInfo();
        initItems();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.topBar);
        TextView titleTextView = toolbar.findViewById(R.id.tvTitle);
        toolbar.findViewById(R.id.imgShare).setOnClickListener(this);
        // The title string is a format pattern that takes the app name as its argument.
        titleTextView.setText(String.format(getResources().getString(R.string.me_about), AppInfoUtils.getAppName(this)));
        toolbar.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    private void initVersionInfo() {
        TextView appInfoTextView = findViewById(R.id.tvAppInfo);
        // The version name gets a V prefix, so a version name of x reads as Vx.
        appInfoTextView.setText("V" + AppInfoUtils.getVersionName(this));
    }

    private void initItems() {
        HorizontalItemLayout hilPrivacyPolicy = findViewById(R.id.hilPrivacyPolicy);
        // These rows show no icon, so the row view's image view is hidden here.
        hilPrivacyPolicy.getImageView().setVisibility(View.GONE);
        hilPrivacyPolicy.setOnClickListener(this);
        HorizontalItemLayout hilServiceContract = findViewById(R.id.hilServiceContract);
        hilServiceContract.getImageView().setVisibility(View.GONE);
        hilServiceContract.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The two rows and the share icon all arrive here; any other id does nothing, and the back
        // icon is handled by its own listener.
        int id = view.getId();
        if (id == R.id.hilPrivacyPolicy) {
            openWeb(LogTags.privacyPolicyUrl);
        } else if (id == R.id.hilServiceContract) {
            openWeb(LogTags.userAgreementUrl);
        } else if (id == R.id.imgShare) {
            // Sharing sends the download page address as plain text.
            ShareUtils.shareText(this, LogTags.downloadPageUrl);
        }
    }

    private void openWeb(String url) {
        Bundle bundle = new Bundle();
        // The address goes under the key url in the bundle handed to the web route.
        bundle.putString("url", url);
        // greenChannel makes ARouter skip its interceptors for this jump.
        ARouter.getInstance()
                .build("/base/web")
                .with(bundle)
                .greenChannel()
                .navigation();
    }
}
