/*
 * Click listener for ServerListAdapter2 rows that forwards its fixed server to the adapter's
 * listener, chosen by an action code. Actions 0 and 3 call onItemClick. Actions 1, 2, 4 and any
 * other value call onFavoriteClick, so several codes share one target. The clicked View is never
 * read, and the server is set once in the constructor.
 */
package com.valtavo.lib.feature.serverlist;

import android.view.View;

import com.valtavo.lib.data.pojo.Server;

public final class ServerGroupClickListener implements View.OnClickListener {

    public final int action;
    public final ServerListAdapter2 adapter;
    public final Server server;

    public ServerGroupClickListener(ServerListAdapter2 adapter, Server server, int action) {
        this.action = action;
        this.adapter = adapter;
        this.server = server;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.adapter.listener.onItemClick(this.server);
                return;
            case 1:
                this.adapter.listener.onFavoriteClick(this.server);
                return;
            case 2:
                this.adapter.listener.onFavoriteClick(this.server);
                return;
            case 3:
                this.adapter.listener.onItemClick(this.server);
                return;
            case 4:
                this.adapter.listener.onFavoriteClick(this.server);
                return;
            default:
                this.adapter.listener.onFavoriteClick(this.server);
        }
    }
}
