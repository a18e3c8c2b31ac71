/*
 * The calls a presenter makes on its view: show and hide loading, and show a message.
 */
package com.telrolia.ecloudbase.mvp.view;

public interface ViewContract {
    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
