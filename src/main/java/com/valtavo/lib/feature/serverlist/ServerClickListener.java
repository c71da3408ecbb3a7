/*
 * Click listener for a ServerListAdapter row that forwards its fixed server to the adapter's
 * itemClickListener. Action 0 calls onServerClick, while 1 and any other value call
 * onFavoriteClick. The server is set once in the constructor, so each row needs its own instance.
 */
package com.valtavo.lib.feature.serverlist;

import android.view.View;

import com.valtavo.lib.data.pojo.Server;

public final class ServerClickListener implements View.OnClickListener {

    public final int action;
    public final ServerListAdapter adapter;
    public final Server server;

    public ServerClickListener(ServerListAdapter adapter, Server server, int action) {

        this.action = action;
        this.adapter = adapter;
        this.server = server;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.adapter.itemClickListener.onServerClick(this.server);
                return;
            case 1:
                this.adapter.itemClickListener.onFavoriteClick(this.server);
                return;
            default:
                this.adapter.itemClickListener.onFavoriteClick(this.server);
        }
    }
}
