/*
 * Screen listing who received a notice and how many have confirmed it. onCreate attaches the
 * presenter, sets up the list and its scroll listener, then requests the first page. Each scroll
 * that shows the last row asks for the next page. The loading flag, switched by the presenter
 * through onPageLoadStart and onPageLoadEnd, and the ended flag both guard that request. Tapping a
 * receiver opens that person's contact page.
 */
package com.telrolia.module_notification.confirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.api.bean.Receivers;

import java.util.List;

/**
 * The receivers of the notice in the "noticeId" extra. The next page loads whenever the
 * footer row comes into view, until a short page ends the list.
 */
public class ReceiversConfirmActivity extends BaseActivity<ReceiversConfirmPresenter> implements ReceiversConfirmView,
        View.OnClickListener, ReceiversAdapter.OnReceiverClickListener {

    private ReceiversAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String noticeId;
    /**
     * True from onPageLoadStart until onPageLoadEnd, which runs on success and on error. This
     * keeps a scroll during a request from starting a second one for the same page.
     */
    private boolean loading;
    /**
     * Never reset on this screen; once set, no further pages are requested.
     */
    private boolean ended;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_receivers_confirm);
        presenter = new ReceiversConfirmPresenter();
        presenter.attachView(this);
        noticeId = getIntent().getStringExtra("noticeId");
        findViewById(R.id.imgBack).setOnClickListener(this);

        RecyclerView recReceivers = (RecyclerView) findViewById(R.id.recReceivers);
        layoutManager = new LinearLayoutManager(this);
        recReceivers.setLayoutManager(layoutManager);
        adapter = new ReceiversAdapter();
        adapter.setOnReceiverClickListener(this);
        recReceivers.setAdapter(adapter);
        recReceivers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findLastVisibleItemPosition gives the adapter index of the bottom row on screen.
                // Equality with getItemCount() - 1 means the last row, including a footer if the
                // adapter adds one, is showing.
                if (!loading && !ended && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    presenter.loadNextPage(noticeId);
                }
            }
        });
        // Must follow attachView, because the presenter calls onPageLoadStart on the view at once.
        presenter.loadNextPage(noticeId);
    }

    @Override
    public void showReceivers(List<Receivers.DataBean.ReceiversBean> page) {
        adapter.addReceivers(page);
        // With PAGE_SIZE 20, a page of 20 keeps paging open, while a page of 7 or a null page ends
        // it. A total that is an exact multiple of 20, such as 40, needs one more request
        // returning an empty or null page before the end shows.
        if (page == null || page.size() < ReceiversConfirmPresenter.PAGE_SIZE) {
            ended = true;
            adapter.showEndOfList();
        }
    }

    @Override
    public void showConfirmedCount(int count) {
        ((TextView) findViewById(R.id.tvConfirmedCount)).setText(getString(R.string.notification_confirmed_count, count));
    }

    @Override
    public void onPageLoadStart() {
        loading = true;
    }

    @Override
    public void onPageLoadEnd() {
        loading = false;
    }

    @Override
    public void onReceiverClick(Receivers.DataBean.ReceiversBean person) {
        Bundle bundle = new Bundle();
        // The receiver's userId goes under the personId key in the bundle sent with the
        // /contacts/person route.
        bundle.putString("personId", person.getUserId());
        ARouter.getInstance().build("/contacts/person").with(bundle).navigation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) finish();
    }
}
