/*
 * Callbacks the presenter uses to deliver contact rows and switch between empty and content
 * states.
 */
package com.telrolia.module_contacts.choice;

import com.telrolia.ecloudbase.mvp.view.ViewContract;

import java.util.List;
import java.util.Map;

public interface ContactsChoiceView extends ViewContract {

    void showItems(List<Map<String, Object>> items);

    void showEmpty();

    void showContent();
}
