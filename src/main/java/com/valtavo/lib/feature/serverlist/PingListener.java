package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.PingHelper;

/**
 * The ping round of the Fast filter: each result goes to the next server, in the order pinged;
 * after the last the list is rebuilt with the new signals.
 */
public final class PingListener implements PingHelper.Listener {

    private final ServerListPresenterImpl presenter;

    public PingListener(ServerListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPing(String url, long ping) {
        if (presenter.pingIndex >= presenter.servers.size()) return;
        Server server = presenter.servers.get(presenter.pingIndex++);
        server.setPing(ping < 0 ? 0 : ping);
        server.setSignal(PingHelper.signalOf(ping));
    }

    @Override
    public void onFinished() {
        presenter.pingFinished = true;
        if (presenter.isViewAttached()) presenter.view.hideLoading();
        presenter.refreshList(false, true);
    }
}
