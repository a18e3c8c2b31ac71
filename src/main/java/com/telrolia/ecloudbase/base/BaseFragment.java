/*
 * Fragment counterpart of BaseActivity. The loading dialog goes into the child fragment manager,
 * toasts need a context, and the presenter is detached on destroy.
 */
package com.telrolia.ecloudbase.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telrolia.dialog.LoadingDialog;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.ecloudbase.mvp.view.ViewContract;

public class BaseFragment<P extends BasePresenter> extends Fragment implements ViewContract {
    protected P presenter;
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        // The dialog is shown only while the fragment is added, since the child fragment manager
        // belongs to an attached fragment.
        if (!loadingDialog.isShowing() && isAdded()) {
            loadingDialog.show(getChildFragmentManager());
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showMessage(String message) {
        // A detached fragment has no context, and the message is then dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
