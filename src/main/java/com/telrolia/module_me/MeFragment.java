/*
 * Builds the "me" screen at route /me/entry: the signed-in account parsed from JSON supplied by
 * the account provider, rows for update check, about and organization switch, a logout button and
 * a list of workbench shortcuts. onCreateView looks up the provider, creates the presenter and
 * starts loading the workbench; MeView callbacks such as showWorkbench then feed the adapter built
 * in initRecyclerView. Clicks go either to the presenter or to ARouter routes. The fragment also
 * serves as the download callback: progress reported from the download thread is posted to the
 * main thread and shown in one reused progress dialog.
 */
package com.telrolia.module_me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.ProgressBarDialog;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.base.BaseFragment;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.widget.dialog.UpdateDialog;
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_me.api.bean.MineWorkbench;
import com.telrolia.module_me.widget.dialog.LogoutDialog;
import com.telrolia.module_me.widget.item.HorizontalItemLayout;
import com.telrolia.net.callback.DownloadCallback;
import com.telrolia.util.ActivityHelper;
import com.telrolia.util.AppInfoUtils;
import com.telrolia.widget.decoration.DividerDecoration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/me/entry")
public class MeFragment extends BaseFragment<MePresenter> implements View.OnClickListener, MeView, WorkbenchAdapter.OnItemClickListener, DownloadCallback {

    private View rootView;
    private WorkbenchAdapter adapter;
    private ProgressBarDialog progressDialog;
    private IAccountProvider accountProvider;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent means the root element's layout attributes are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.me_fragment_me, null, false);

        // The provider must be set before initViews, because initUserInfo and initSettings both
        // read account data from it.
        accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        presenter = new MePresenter();
        presenter.attachView(this);
        // Loading starts before the adapter exists. This relies on the presenter delivering
        // results later on the main thread, after initViews has created the adapter.
        presenter.loadWorkbench();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View parent) {
        initTopPadding(parent);
        initUserInfo(parent);
        initSettings(parent);
        initLogoutButton(parent);
        initRecyclerView(parent);
    }

    private void initRecyclerView(View parent) {
        RecyclerView recyclerView = parent.findViewById(R.id.recMenus);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerDecoration(parent.getContext(), LinearLayoutManager.VERTICAL, R.drawable.base_divider_line_padding_common, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        adapter = new WorkbenchAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initLogoutButton(View parent) {
        parent.findViewById(R.id.tvLogout).setOnClickListener(this);
    }

    private void initSettings(View parent) {

        // 初始化版本更新
        HorizontalItemLayout update = parent.findViewById(R.id.hilUpdate);
        update.setItemValueInfo(AppInfoUtils.getVersionName(parent.getContext()));
        update.setOnClickListener(this);

        // 初始化关于
        HorizontalItemLayout about = parent.findViewById(R.id.hilAbout);
        // The about row's title is a format string filled with the app name.
        about.setItemName(String.format(parent.getContext().getString(R.string.me_about), AppInfoUtils.getAppName(parent.getContext())));
        about.setOnClickListener(this);

        // 初始化单位切换
        HorizontalItemLayout orgToggle = parent.findViewById(R.id.hilOrgToggle);
        orgToggle.setOnClickListener(this);
        JSONArray orgList;
        JSONObject accountData = null;
        try {
            // The organization list arrives as a JSON array string. With zero or one entry the
            // switch row is hidden. If either string fails to parse, the exception is only printed
            // and the row stays visible with no value set.
            orgList = new JSONArray(accountProvider.getOrgList());
            if (orgList == null || orgList.length() <= 1) {
                // 隐藏
                orgToggle.setVisibility(View.GONE);
                return;
            }
            accountData = new JSONObject(accountProvider.getAccountInfo());
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (accountData == null)
            return;
        // optString falls back to "-" when sysName is absent.
        orgToggle.setItemValueInfo(accountData.optString("sysName", "-"));
    }

    private void initUserInfo(View parent) {
        JSONObject accountData = null;
        // If the account info cannot be parsed, the whole user block keeps the defaults from the
        // layout.
        try {
            accountData = new JSONObject(accountProvider.getAccountInfo());
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (accountData == null)
            return;

        String userName = accountData.optString("realName", "-");
        CircleNameTextView headNameView = parent.findViewById(R.id.ctvNameView);
        // The female colour is applied only when the "sex" field equals this exact literal;
        // otherwise the background is left unchanged.
        if ("女".equals(accountData.optString("sex"))) {
            headNameView.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_female));
        }
        headNameView.setOriText(userName);
        ((TextView) parent.findViewById(R.id.tvName)).setText(userName);

        TextView upostsView = parent.findViewById(R.id.tvUposts);
        String uposts = accountData.optString("uposts");
        // An empty or missing post string hides its row instead of showing a blank line.
        if (TextUtils.isEmpty(uposts)) {
            upostsView.setVisibility(View.GONE);
        } else {
            upostsView.setText(uposts);
        }

        ((TextView) parent.findViewById(R.id.tvDepName)).setText(accountData.optString("sysName", "-"));
    }

    private void initTopPadding(View parent) {
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        parent.findViewById(R.id.topContainer).setPadding(0, ActivityHelper.getStatusBarHeight(parent.getContext()), 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hilUpdate) {
            // The presenter answers through showUpdate or showLastVersion.
            presenter.checkUpdate();
        } else if (v.getId() == R.id.hilAbout) {
            ARouter.getInstance().build("/me/about").navigation();
        } else if (v.getId() == R.id.hilOrgToggle) {
            Bundle data = new Bundle();
            // The org choice page must read this same key, spelled exactly as it is here.
            data.putBoolean("isOrgToogle", true);
            ARouter.getInstance().build("/login/orgchoice")
                    .with(data)
                    .navigation();
        } else if (v.getId() == R.id.tvLogout) {
            showLogoutDialog();
        }
    }

    private void showLogoutDialog() {
        LogoutDialog logoutDialog = new LogoutDialog();
        logoutDialog.show(getChildFragmentManager());
    }

    @Override
    public void showUpdate(UpdateInfo updateInfo) {
        // forceUpdate is true when the server's forced version code is higher than the installed
        // one. Example: forced 12 with installed 10 is forced; forced 12 with installed 12 is
        // optional.
        new UpdateDialog()
                .message(updateInfo.getResult().getMsg())
                .forceUpdate(updateInfo.getResult().getAndForceVersion() > AppInfoUtils.getVersionCode(getActivity()))
                .versionName(updateInfo.getResult().getVersionName())
                .setManualCheck(true)
                .downloadUrl(updateInfo.getResult().getUpdateUrl())
                .show(getChildFragmentManager());
    }

    @Override
    public void showLastVersion() {
        showMessage(getString(R.string.me_last_version));
    }

    @Override
    public void showWorkbench(List<MineWorkbench.DataBean> items) {
        // A null or empty list hides the list view. setItems still receives null, and the adapter
        // replaces it with an empty list.
        if (items == null || items.size() == 0) {
            rootView.findViewById(R.id.recMenus).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.recMenus).setVisibility(View.VISIBLE);
        }
        adapter.setItems(items);
    }

    @Override
    public void showNoPublish() {
        showMessage(AppContext.getContext().getResources().getString(R.string.me_no_publish));
    }

    @Override
    public void showNoMatchRoute() {
        showMessage(AppContext.getContext().getResources().getString(R.string.me_no_match_route));
    }

    @Override
    public void showNoApkUrl() {
        showMessage(AppContext.getContext().getResources().getString(R.string.me_pkg_apkurl_needed));
    }

    @Override
    public void onItemClick(MineWorkbench.DataBean item) {
        // Passing the fragment as the download callback is what routes progress for an APK
        // download back into onProgress.
        presenter.handleWorkbenchClick(item, this);
    }

    @Override
    public void onProgress(long bytesReaded, long contentLength, boolean done) {
        // 下载线程回调，切到主线程更新进度框
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showProgress(bytesReaded, contentLength, done);
            }
        });
    }

    private void showProgress(long bytesReaded, long contentLength, boolean done) {
        // 下载结束了就关闭进度条
        if (done) {
            if (progressDialog != null) progressDialog.dismiss();
        } else {
            // One dialog is created lazily and reused for every tick; its title, text and button
            // listener are set again each time.
            if (progressDialog == null) {
                progressDialog = new ProgressBarDialog();
            }
            // Multiplying as a long before dividing keeps the percentage, which integer division
            // then truncates. Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 /
            // 12,000,000 = 25.
            int progress = (int) (bytesReaded * 100L / contentLength);
            progressDialog.setTitle(getString(R.string.me_app_downlaod)).setProgress(progress).setProgressText(progress + "%").setButtonText(getString(R.string.base_cancel)).setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel stops only the presenter's download subscription, then closes the
                    // dialog.
                    presenter.dispose();
                    progressDialog.dismiss();
                }
            });
            // The dialog is shown only when not already showing, so repeated ticks do not add it
            // again.
            if (!progressDialog.isShowing()) {
                progressDialog.show(getChildFragmentManager());
            }
        }
    }

    @Override
    public void dismissDownload() {
        // The presenter calls this when a download or file write fails; a normal finish closes the
        // dialog through showProgress instead.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
