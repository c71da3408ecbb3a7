/*
 * Turns each event of the server subscription into presenter state and view calls, choosing the
 * reaction by the mode fixed at construction. The mode-1 path writes the presenter's servers and
 * pingFinished fields, which PingListener then reads and updates.
 */
package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The server subscription's callbacks: 0 on subscribe (loading shows), 1 the servers came (the list
 * is rebuilt and saved), 2 they could not be loaded.
 */
public final class ServerListConsumer implements Consumer<Object> {

    private final ServerListPresenterImpl presenter;
    private final int mode;

    public ServerListConsumer(ServerListPresenterImpl presenter, int mode) {
        this.presenter = presenter;
        this.mode = mode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void accept(Object value) {
        // Every mode stops here once the view is detached, so servers arriving then are not stored
        // either.
        if (!presenter.isViewAttached()) return;
        switch (mode) {
            case 0:
                presenter.view.showLoading();
                return;
            case 1:
                // The received list is copied into a new ArrayList that the presenter owns.
                presenter.servers = new ArrayList<>((List<Server>) value);
                // The new servers have no ping round yet; PingListener sets this back to true
                // after its last result.
                presenter.pingFinished = false;
                presenter.view.hideLoading();
                presenter.refreshList(true, true);
                return;
            // Any mode other than 0 or 1 lands here and expects the value to be a Throwable.
            default:
                ((Throwable) value).printStackTrace();
                presenter.view.hideLoading();
                presenter.view.showNetworkError();
        }
    }
}
