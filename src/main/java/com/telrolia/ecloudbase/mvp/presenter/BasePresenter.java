/*
 * Base presenter pairing a view contract with a model, and with disposables that are cut when the
 * view detaches.
 */
package com.telrolia.ecloudbase.mvp.presenter;

import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.ecloudbase.mvp.view.ViewContract;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The model is created with the presenter, so it is there before the view attaches.
 */
public abstract class BasePresenter<V extends ViewContract, M extends Model> {
    protected V view;
    protected M model;
    protected CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter() {
        // Runs inside the base constructor, so a subclass's own field initializers have not run
        // yet when createModel is called.
        model = createModel();
    }

    protected abstract M createModel();

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Stops the requests still running for the view and lets it go.
     */
    public void detachView() {
        disposables.clear();
        view = null;
    }
}
