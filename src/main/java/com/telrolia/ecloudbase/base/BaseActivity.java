/*
 * Base activity for MVP screens. One reusable LoadingDialog backs showLoading and hideLoading,
 * messages appear as short toasts, and the presenter is detached when the activity is destroyed.
 */
package com.telrolia.ecloudbase.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.telrolia.dialog.LoadingDialog;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.ecloudbase.mvp.view.ViewContract;

public class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements ViewContract {
    protected P presenter;
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        // isShowing turns true as soon as show is called, so back-to-back calls show only one
        // dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Allowing state loss keeps hideLoading from failing after the activity has saved its
            // state.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
