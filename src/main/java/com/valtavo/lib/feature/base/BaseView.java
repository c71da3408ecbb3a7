package com.valtavo.lib.feature.base;

/**
 * What every screen's presenter may ask of its view.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void showNetworkError();
}
