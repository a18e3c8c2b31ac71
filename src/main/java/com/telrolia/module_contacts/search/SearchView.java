/*
 * Callbacks through which SearchPresenter shows an error or search results on a search screen.
 */
package com.telrolia.module_contacts.search;

import com.telrolia.ecloudbase.mvp.view.ViewContract;
import com.telrolia.module_contacts.api.bean.Contacts;

public interface SearchView extends ViewContract {

    void showError();

    void hideError();

    void showContacts(Contacts contacts);
}
