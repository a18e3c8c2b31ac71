/*
 * Callbacks a receivers-confirm screen implements to receive receiver pages, the confirmed count,
 * and page-load start and end.
 */
package com.telrolia.module_notification.confirm;

import com.telrolia.ecloudbase.mvp.view.ViewContract;
import com.telrolia.module_notification.api.bean.Receivers;

import java.util.List;

public interface ReceiversConfirmView extends ViewContract {

    void showReceivers(List<Receivers.DataBean.ReceiversBean> page);

    void showConfirmedCount(int count);

    void onPageLoadStart();

    void onPageLoadEnd();
}
