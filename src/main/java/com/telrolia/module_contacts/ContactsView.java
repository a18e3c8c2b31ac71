/*
 * View callbacks the presenter uses to show the contact rows, an error, and the progress and
 * no-data states.
 */
package com.telrolia.module_contacts;

import com.telrolia.ecloudbase.mvp.view.ViewContract;

import java.util.List;
import java.util.Map;

/**
 * 人事通讯录界面
 */

public interface ContactsView extends ViewContract {

    void showContacts(List<Map<String, Object>> data);

    void hideNoData();

    void showError();

    void showProgressBar();

    void hideProgressBar();
}
