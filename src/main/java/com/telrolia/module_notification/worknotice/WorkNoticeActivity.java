/*
 * Screen listing work notices, acting as the view for WorkNoticePresenter. Each refresh, whether
 * the automatic one at startup or a user pull, calls loadNotices. The presenter then calls
 * showNotices (cached rows first, then the refreshed set) and finishes with onLoadSuccess or
 * onLoadFailed, which stops the refresh indicator. Tapping a notice that has a URL opens it on the
 * web page route, passing its title.
 */
package com.telrolia.module_notification.worknotice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_notification.R;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

import java.util.List;

@Route(path = "/notification/worknoticelist") public class WorkNoticeActivity extends BaseActivity<WorkNoticePresenter> implements View.OnClickListener, WorkNoticeAdapter.OnWorkNoticeClickListener, WorkNoticeView, OnRefreshListener {

    private WorkNoticeAdapter noticeAdapter;
    private PullToRefreshLayout refreshLayout;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before the layout is set and the refresh is
        // requested, so any refresh callback already has a presenter to call.
        presenter = new WorkNoticePresenter();
        presenter.attachView(this);
        setContentView(R.layout.notification_activity_worknotice);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        RecyclerView recWorkNotice = (RecyclerView) findViewById(R.id.recWorkNotice);
        recWorkNotice.setItemAnimator(new DefaultItemAnimator());
        recWorkNotice.setHasFixedSize(true);
        recWorkNotice.setLayoutManager(new LinearLayoutManager(this));
        noticeAdapter = new WorkNoticeAdapter();
        noticeAdapter.setItemClickListener(this);
        recWorkNotice.setAdapter(noticeAdapter);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        refreshLayout.setOnRefreshListener(this);
        // Requests a refresh as soon as the screen is built, without waiting for user input.
        refreshLayout.autoRefresh();
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.imgBack) finish();
    }

    @Override public void onItemClick(WorkNotice notice) {
        // Notices without a URL are ignored. The adapter also hides their detail link, so only
        // rows that show the link react to a tap.
        if (TextUtils.isEmpty(notice.noticeUrl)) return;
        Bundle bundle = new Bundle();
        bundle.putString("title", notice.title);
        bundle.putString("url", notice.noticeUrl);
        ARouter.getInstance().build("/base/web").with(bundle).navigation();
    }

    @Override public void showNotices(List<WorkNotice> notices) {
        noticeAdapter.setNotices(notices);
    }

    /**
     * Stops the refresh indicator after the presenter has shown the refreshed list.
     */
    @Override public void onLoadSuccess() {
        refreshLayout.finishRefresh();
    }

    /**
     * On failure the indicator is ended through the layout's failure state, and the list keeps
     * whatever was last shown.
     */
    @Override public void onLoadFailed() {
        refreshLayout.refreshFailed();
    }

    @Override public void onRefresh() {
        presenter.loadNotices();
    }

    /**
     * The pull-progress callbacks have no work to do; only onRefresh starts a load.
     */
    @Override public void onPull(int y) {

    }

    @Override public void onPullStart() {

    }

    @Override public void onPullCancel() {

    }

    @Override public void onRefreshFinish() {

    }
}
