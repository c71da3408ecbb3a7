package com.valtavo.lib.feature.base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view and the subscriptions made for it, which end when the view detaches.
 */
public abstract class BasePresenter<V extends BaseView> {

    public V view;
    public CompositeDisposable disposables = new CompositeDisposable();

    @SuppressWarnings("unchecked")
    public void attachView(BaseView view) {
        this.view = (V) view;
    }

    public void detachView() {
        disposables.clear();
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
