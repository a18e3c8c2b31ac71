/*
 * Shows the orgs a logged-in user can enter and lets the user pick one. onCreate sets up the
 * presenter, the toolbar and the list adapter, then loads orgs, and the presenter fills the
 * adapter through the view callbacks. Tapping a row opens a confirm dialog whose OK button calls
 * selectOrg. On success, navigateToMain broadcasts the change, opens the main screen in a fresh
 * task and finishes. The "isOrgToogle" extra marks switching: it changes the title, turns on the
 * adapter's selection mode and is passed on to the main screen.
 */
package com.telrolia.module_login.orgchoice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.image.ImageLoader;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Org;
import com.telrolia.widget.decoration.DividerDecoration;

import java.io.File;
import java.util.List;

/**
 * 功能描述：机构选择界面
 */
@Route(path = "/login/orgchoice")
public class OrgChoiceActivity extends BaseActivity<OrgChoicePresenter> implements View.OnClickListener,
        OrgChoiceView,
        OrgListAdapter.OnOrgClickListener {

    private OrgListAdapter adapter;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OrgChoicePresenter();
        // Attaching before the layout is set lets the presenter's callbacks reach this view.
        presenter.attachView(this);
        setContentView(R.layout.login_activity_orgchoice);

        initView();
        // Runs after initView so the adapter exists when the results come back.
        presenter.loadOrgs();
    }

    private void initView() {
        initToolbar();
        initRecyclerView();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.topBar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.login_org_choice));

        Bundle extras = getIntent().getExtras();
        // Missing extras or a false flag keep the default title.
        if (extras != null && extras.getBoolean("isOrgToogle",false)) {
            tvTitle.setText(getString(R.string.login_org_toogle));
        }
        toolbar.findViewById(R.id.imgBack).setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    private void initRecyclerView() {
        RecyclerView recOrgList = (RecyclerView) findViewById(R.id.recOrgList);
        recOrgList.setLayoutManager(new LinearLayoutManager(this));
        recOrgList.setHasFixedSize(true);
        recOrgList.addItemDecoration(new DividerDecoration(this, 1,
                R.drawable.base_line_gray,true));
        adapter = new OrgListAdapter();
        adapter.setOnOrgClickListener(this);
        recOrgList.setAdapter(adapter);
    }

    @Override public void onOrgSelected(final Org.DataBean org) {
        showConfirmDialog(org);
    }

    private void showConfirmDialog(final Org.DataBean org) {
        final MaterialDialog dialog = new MaterialDialog();
        // Texts, colors and listeners line up by index: index 0 is cancel and index 1 is OK.
        dialog.title(getString(R.string.login_org_entry_confirm_title))
                .content(org.getSysName())
                .buttonTexts(new CharSequence[]{getString(R.string.base_cancel), getString(R.string.base_ok)})
                .buttonColors(new int[]{Color.WHITE, ContextCompat.getColor(AppContext.getContext(), R.color.theme_color)})
                .buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The dialog closes at once, and the presenter shows its own loading state
                        // during login.
                        presenter.selectOrg(org);
                        dialog.dismiss();
                    }
                }}).show(getSupportFragmentManager());
    }

    private void sendOrgChangedBroadcast() {
        Intent intent = new Intent();
        // The action is the package name plus ".orgChanged", so package "a.b" gives
        // "a.b.orgChanged"; receivers must build the same string.
        intent.setAction(getApplication().getPackageName() + ".orgChanged");
        sendBroadcast(intent);
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
        }
    }

    @Override public void loadBackground(String backgroundUrl) {
        // The image is requested as a file, not a bitmap, so nothing is drawn here.
        ImageLoader.with(AppContext.getContext()).asFile().load(backgroundUrl).into(new SimpleTarget<File>() {
            @Override public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> glideAnimation) {
                //第一次下载图片  文件缓存到本地中
            }
        });
    }

    @Override public void navigateToMain() {
        // The broadcast goes out before the new task starts and this activity finishes.
        sendOrgChangedBroadcast();
        // NEW_TASK with CLEAR_TASK makes the main screen the root of a fresh task, and
        // greenChannel skips ARouter interceptors. This activity's extras, including
        // "isOrgToogle", are passed on.
        ARouter.getInstance().build("/main/entry")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .greenChannel()
                .with(getIntent().getExtras())
                .navigation();
        finish();
    }

    @Override public void showOrgList(List<Org.DataBean> orgs) {
        // Replaces only the list; the adapter keeps the selection and mode set by
        // showOrgListWithSelection.
        adapter.setOrgs(orgs);
    }

    @Override
    public void showOrgListWithSelection(List<Org.DataBean> orgs, Org.DataBean selectedOrg) {
        // False when there are no extras, so the adapter shows plain rows with the base_next icon.
        boolean isOrgToogle = false;
        if (getIntent().getExtras() != null) {
            isOrgToogle = getIntent().getExtras().getBoolean("isOrgToogle");
        }
        adapter.setOrgsWithSelection(orgs,selectedOrg,isOrgToogle);
    }
}
