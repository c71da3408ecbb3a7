/*
 * Callbacks the server list presenter uses to drive its screen: opening a server, showing the
 * list, service filters and filter count, and flagging a refresh.
 */
package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface ServerListView extends BaseView {
    void openDashboard(String serverIp);

    void showProDialog(Server server);

    void setLoading(boolean loading);

    void showServers(List list);

    void showServiceFilters(ArrayList<String> services);

    void updateFilterCount(int count);

    void prepareRefresh();
}
