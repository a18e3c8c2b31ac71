/*
 * Screen that lists notices under one of five filters chosen from a drop-down type menu in the
 * title bar. A NoticePresenter does the loading and answers through the NotificationView methods
 * here: showNotices, the empty and error views, refresh state and badge updates. Choosing a filter
 * shows the stored notices for it. Pull, auto refresh and refresh events instead ask the presenter
 * to reload from the server. The presenter, the event bus subscription and a connectivity receiver
 * are set up in onCreateView, and the last two are released in onDestroyView.
 */
package com.telrolia.module_notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.base.BaseFragment;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.event.AppEvent;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_notification.detail.DetailActivity;
import com.telrolia.module_notification.qrcode.QrCodeActivity;
import com.telrolia.module_notification.send.EditActivity;
import com.telrolia.module_notification.widget.layout.NotificationContainerLayout;
import com.telrolia.util.ActivityHelper;
import com.telrolia.widget.decoration.DividerDecoration;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/notification/entry")
public class NotificationFragment extends BaseFragment<NoticePresenter> implements View.OnClickListener,
        NoticeAdapter.NoticeItemListener, NotificationView,
        TypeSelectorAdapter.OnTypeSelectedListener, NotificationContainerLayout.OnTypeVisibilityChangedListener
        , OnRefreshListener {

    /**
     * Request codes: NOTICE_SEND is for composing a notice and NOTICE_FORWARD is for opening a
     * notice's detail.
     */
    private static final int NOTICE_FORWARD = 2;
    private static final int NOTICE_SEND = 1;

    private ImageView arrowImage;
    private NoticeAdapter noticeAdapter;
    private TypeSelectorAdapter typeAdapter;
    private NetworkReceiver networkReceiver;
    private NotificationContainerLayout containerLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter must exist before initViews, because the notice adapter is built from
        // presenter.getCurrentUserId().
        presenter = new NoticePresenter();
        presenter.attachView(this);
        // Subscribes onHandleMessage to app events; this must be paired with the unregister in
        // onDestroyView.
        AppEvent.register(this);

        View contentView = inflater.inflate(R.layout.notification_fragment_notification, null, false);
        initViews(contentView);
        registerNetworkReceiver();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen reloads the currently selected filter, so the list reflects
        // changes made elsewhere.
        onTypeSelected(typeAdapter.getSelectedPosition());
    }

    private void initViews(View contentView) {
        initTitleBar(contentView);

        containerLayout = contentView.findViewById(R.id.notificationContainerLayout);
        // The listener is set before autoRefresh so that the refresh it starts is handled by
        // onRefresh.
        containerLayout.getRefreshLayout().setOnRefreshListener(this);
        containerLayout.getRefreshLayout().autoRefresh();
        initNoticeList(contentView);
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkReceiver();
        getActivity().registerReceiver(networkReceiver, filter);
    }

    private void initTitleBar(View contentView) {
        View topBarView = contentView.findViewById(R.id.topBar);
        // The bar grows by the status bar height and pads its top by the same amount. With a 48 px
        // title bar and a 24 px status bar, it is 72 px tall and its content sits in the lower 48.
        topBarView.getLayoutParams().height = contentView.getContext().getResources().getDimensionPixelSize(R.dimen.base_titlebar_height) + ActivityHelper.getStatusBarHeight(contentView.getContext());
        topBarView.setPadding(0, ActivityHelper.getStatusBarHeight(contentView.getContext()), 0, 0);
        topBarView.findViewById(R.id.llTitleContaier).setOnClickListener(this);
        arrowImage = topBarView.findViewById(R.id.imgArrow);
        topBarView.findViewById(R.id.imgQrCodeScan).setOnClickListener(this);
    }

    private void initNoticeList(View contentView) {
        containerLayout.setOnTypeVisibilityChangedListener(this);
        contentView.findViewById(R.id.imgEdit).setOnClickListener(this);
        RecyclerView typeContainer = containerLayout.getTypeContainer();
        typeContainer.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        typeContainer.addItemDecoration(new DividerDecoration(contentView.getContext(), LinearLayoutManager.VERTICAL, R.drawable.base_divider_line, false));
        typeContainer.setHasFixedSize(true);
        typeAdapter = new TypeSelectorAdapter();
        typeAdapter.setOnTypeSelectedListener(this);
        typeContainer.setAdapter(typeAdapter);
        // Title order fixes the position numbers used by onTypeSelected: 0 is all, 1 sent by me, 2
        // received by me, 3 unread and 4 unconfirmed.
        typeAdapter.setTitles(new String[]{AppContext.getContext().getString(R.string.notification_notice_all), AppContext.getContext().getString(R.string.notification_notice_mysend), AppContext.getContext().getString(R.string.notification_notice_myreceive),
                AppContext.getContext().getString(R.string.notification_notice_unread), AppContext.getContext().getString(R.string.notification_notice_unconfirm)});
        RecyclerView notificationContainer = containerLayout.getNotificationContainer();
        notificationContainer.setHasFixedSize(true);
        notificationContainer.addItemDecoration(new DividerDecoration(contentView.getContext(), LinearLayoutManager.VERTICAL, R.drawable.notification_divider_transparent_height_common_padding, true));
        notificationContainer.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        noticeAdapter = new NoticeAdapter(presenter.getCurrentUserId());
        noticeAdapter.setListener(this);
        notificationContainer.setAdapter(noticeAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llTitleContaier) {
            // The title toggles the type menu, using the background's visibility as its open
            // state.
            if (containerLayout.isBackgroundVisible()) {
                containerLayout.hideTypeMenu();
            } else {
                containerLayout.showTypeMenu();
            }
        } else if (id == R.id.imgEdit) {
            // Composing a notice comes back to onActivityResult with NOTICE_SEND.
            startActivityForResult(new Intent(v.getContext(), EditActivity.class), NOTICE_SEND);
        } else if (id == R.id.imgQrCodeScan) {
           openQrCodeScan();
        }
    }

    @Override
    public void onTypeSelected(int position) {
        // The menu is closed on every call, including the calls from onResume and after results.
        containerLayout.hideTypeMenu();
        // Each position is passed on as the same filter number, so position 1 loads notices sent
        // by me; a position outside 0 to 4 only closes the menu.
        if (position == 0) {
            presenter.loadNotices(0);
        } else if (position == 1) {
            presenter.loadNotices(1);
        } else if (position == 2) {
            presenter.loadNotices(2);
        } else if (position == 3) {
            presenter.loadNotices(3);
        } else if (position == 4) {
            presenter.loadNotices(4);
        }
    }

    @Override
    public void onTypeVisibilityChanged(boolean visibility) {
        if (visibility) {
            // The arrow points up while the type menu is shown and down while it is hidden.
            arrowImage.setImageResource(R.mipmap.notification_arrow_up);
        } else {
            arrowImage.setImageResource(R.mipmap.notification_arrow_down);
        }
    }

    @Override
    public void onTypeChanged(int type) {

    }

    @Override
    public void onSendItemClick(Notice notice, View v) {
        // The detail screen receives the notice by its id under the key noticeId and reports back
        // with NOTICE_FORWARD.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("noticeId", notice.noticeId);
        intent.putExtras(bundle);
        startActivityForResult(intent, NOTICE_FORWARD);
    }

    @Override
    public void onReceiveItemClick(Notice notice, View v) {
        // Received notices open the same detail screen as sent ones.
        onSendItemClick(notice, v);
    }

    @Override
    public void onWorkNoticeClick(WorkNotice workNotice) {
        // Any work notice opens the separate work notice list route, and the clicked item is not
        // passed on.
        ARouter.getInstance()
                .build("/notification/worknoticelist")
                .navigation();
    }

    public void openQrCodeScan() {
        startActivity(new Intent(getActivity(), QrCodeActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        if (requestCode == NOTICE_SEND) {
            if (containerLayout != null) {
                // After sending, a server refresh is started rather than a reload of stored
                // notices.
                containerLayout.getRefreshLayout().autoRefresh();
            }
        } else if (requestCode == NOTICE_FORWARD) {
            // After viewing a detail, the stored list for the current filter is reloaded so it
            // reflects any change made there.
            onTypeSelected(typeAdapter.getSelectedPosition());
        }
    }

    @Override
    public void scrollToTopAndRefresh() {
        // Scrolls the list to its first item and asks the presenter to fetch from the server,
        // calling the presenter directly rather than going through the refresh layout.
        containerLayout.getNotificationContainer().smoothScrollToPosition(0);
        presenter.reloadNotices();
    }

    @Override
    public void onNoticeListHide() {

    }

    @Override
    public void onNoticeListShow() {

    }

    /**
     * After a sync the stored notices of the current filter are shown again.
     */
    @Override
    public void onRefreshNotices() {
        onTypeSelected(typeAdapter.getSelectedPosition());
    }

    @Override
    public void onLoadMoreDone() {
        // Ends the refresh layout's load-more state once the presenter has finished loading more.
        containerLayout.getRefreshLayout().finishLoadMore();
    }

    /**
     * After a sync the tab badge is counted again.
     */
    @Override
    public void sendBadgeUpdate() {
        // The event carries this screen's route so a receiver can tell which tab's badge count to
        // update.
        AppEvent event = new AppEvent("app_msg_op_budge_num_update");
        event.put("route", "/notification/entry");
        AppEvent.post(event);
    }

    @Override
    public void onTypeVisibleChangedHide() {

    }

    @Override
    public void showEmptyView() {
        containerLayout.showNoData();
    }

    @Override
    public void hideEmptyView() {
        containerLayout.hideNoData();
    }

    @Override
    public void showNotices(List notices) {
        noticeAdapter.setItems(notices);
    }

    @Override
    public void showTypeFilter() {

    }

    @Override
    public void hideRefresh() {
        containerLayout.getRefreshLayout().finishRefresh();
    }

    @Override
    public void showError() {
        // Marks the pull refresh as failed instead of finishing it normally.
        containerLayout.getRefreshLayout().refreshFailed();
    }

    @Override
    public void showNetworkError() {
        containerLayout.showNetError();
    }

    /**
     * Pull, auto refresh and the refresh after sending all fetch from the server.
     */
    @Override
    public void onRefresh() {
        presenter.reloadNotices();
    }

    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The active network is read from the system on each connectivity broadcast.
            ConnectivityManager connectMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
            // No active network, or one reported as unavailable, shows the network error; any
            // other case hides it.
            if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
                containerLayout.showNetError();
            } else {
                containerLayout.hideNetError();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppEvent.unregister(this);
        // The receiver was registered on the activity in onCreateView, so it is unregistered from
        // the same activity when the view goes.
        getActivity().unregisterReceiver(networkReceiver);
    }

    /**
     * Runs on the main thread, since it touches the list views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMessage(AppEvent appEvent) {
        // Only the notice refresh event is handled; every other app event is ignored.
        if (appEvent.getType().equals("notification_msg_op_notice_refresh")) {
            scrollToTopAndRefresh();
        }
    }


}
