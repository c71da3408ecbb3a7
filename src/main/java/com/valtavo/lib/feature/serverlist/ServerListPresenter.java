/*
 * Covers the server list's calls from its screen: attaching and detaching a view, filtering by
 * kind or service, picking a server and toggling favorites.
 */
package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseView;

public interface ServerListPresenter {

    void attachView(BaseView view);

    void detachView();

    void setFilter(Filter filter);

    void selectService(String name);

    void clearServiceFilter();

    void selectServer(Server server);

    void toggleFavorite(Server server);
}
