/*
 * Builds the list the view shows from the held servers, the saved favorite IPs, a service query
 * and a Filter. attachView subscribes to the repository's server stream and reads the pro state.
 * Each user action (service pick, reset, favorite toggle, filter change) sets state and calls
 * refreshList, which filters fresh copies and pushes them to the view. Selecting a server either
 * opens the dashboard or, for a FREE user choosing a non-free server, the pro dialog.
 */
package com.valtavo.lib.feature.serverlist;

import android.os.Build;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;
import com.valtavo.lib.util.PingHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class ServerListPresenterImpl extends BasePresenter<ServerListView> implements ServerListPresenter {
    /**
     * The source list. refreshList never removes entries from it, only from the shown copies it
     * builds on each call.
     */
    public List<Server> servers = new ArrayList();
    public Status status;
    /**
     * Service name to filter by. Empty means no service filter; a non-empty value also yields a
     * filter count of 1.
     */
    public String query = "";
    public Filter filter = Filter.ALL;

    /**
     * Shared with the ping callback; the FAST filter is applied only once this is true.
     */
    public Boolean pingFinished = false;
    public final Preferences preferences;
    public final Repository repository;
    public int pingIndex = 0;
    public final SettingPreferences settingPreferences;

    public ServerListPresenterImpl(Preferences preferences, SettingPreferences settingPreferences, Repository repository) {
        this.repository = repository;
        this.preferences = preferences;
        this.settingPreferences = settingPreferences;
    }

    /**
     * Runs on a background thread started by refreshList. pingHosts reports to a PingListener that
     * holds this presenter.
     */
    public static void startPing(ServerListPresenterImpl presenter, PingHelper helper, List list) {
        PingListener listener = new PingListener(presenter);
        PingHelper.pingHosts(list, listener);
    }

    @Override
    public void attachView(BaseView view) {
        super.attachView((ServerListView) view);
        Repository repository = this.repository;
        CompositeDisposable compositeDisposable = this.disposables;
        // The stream is read on the IO scheduler and its items are handled on the main thread.
        // ServerListConsumer modes 0, 1 and 2 serve as the subscribe hook, the item handler and
        // the error handler. The subscription is kept in disposables.
        Flowable flowable = repository.getServers(false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Flowable lifecycleFlowable = flowable.doOnSubscribe(new ServerListConsumer(this, 0));
        compositeDisposable.add(lifecycleFlowable.subscribe(new ServerListConsumer(this, 1), new ServerListConsumer(this, 2)));

        // A pro state of 0 means FREE; any other value means PRO.
        this.status = repository.getProState() == 0 ? Status.FREE : Status.PRO;
    }

    @Override
    public void selectService(String name) {
        this.query = name;
        refreshList(false, false);
    }

    @Override
    public void selectServer(Server server) {
        if (isViewAttached()) {
            // Only a FREE user picking a server whose status isn't FREE gets the pro dialog. In
            // every other case the server is stored in App.selectedServer, serverSelectionChanged
            // is set, and the dashboard opens for its IP.
            if (this.status == Status.FREE && server.getStatus() != Status.FREE) {
                this.view.showProDialog(server);
            } else {
                App.selectedServer = server;
                App.serverSelectionChanged = true;
                this.view.openDashboard(server.getIp());
            }
        }
    }

    @Override
    public void toggleFavorite(Server server) {
        if (isViewAttached()) {
            // Favorites are server IPs, and the cast needs getFavorites to return an ArrayList.
            // The IP is removed if present and added if absent. The whole list is then saved as a
            // string set under key_favorite, which drops duplicates; commit() writes
            // synchronously.
            ArrayList arrayList = (ArrayList) this.preferences.getFavorites();
            boolean contains = arrayList.contains(server.getIp());
            String ip = server.getIp();
            if (contains) {
                arrayList.remove(ip);
            } else {
                arrayList.add(ip);
            }
            this.preferences.prefs.edit().putStringSet("key_favorite", new HashSet(arrayList)).commit();
            refreshList(false, false);
        }
    }

    @Override
    public void clearServiceFilter() {
        this.query = "";
        refreshList(false, false);
    }

    public void refreshList(boolean updateServices, boolean refreshed) {
        // refreshed marks new data: the current time is stored as the last update and the servers
        // are saved before the list is built.
        if (refreshed) {
            this.settingPreferences.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
            this.repository.saveServers(this.servers);
        }
        List<String> favorites = this.preferences.getFavorites();
        ArrayList shownServers = new ArrayList();
        HashSet services = new HashSet();
        for (Server server : this.servers) {
            // Services are comma-separated with optional spaces after each comma. For example,
            // "video, music,chat" splits into video, music and chat; the set drops names repeated
            // across servers.
            if (server.getServices() != null) {
                services.addAll(new HashSet(Arrays.asList(server.getServices().split(",\\s*"))));
            }
            // Each stored server's flag is cleared and the shown entry is a new Server. Only the
            // copy is marked favorite, and only when its IP is among the favorites.
            server.setFavorite(false);
            Server copy = new Server(server);
            for (String favoriteIp : favorites) {
                if (server.getIp().equals(favoriteIp)) {
                    copy.setFavorite(true);
                    break;
                }
            }
            shownServers.add(copy);
        }
        // removeIf needs API 24, so below that level neither the query nor the filter is applied
        // and every server is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!this.query.isEmpty()) {
                shownServers.removeIf(new QueryMatcher(this));
            }
            if (this.filter != Filter.ALL) {
                if (this.filter == Filter.PRO) {
                    shownServers.removeIf(new ServerMatcher(0));
                }
                if (this.filter == Filter.FREE) {
                    shownServers.removeIf(new ServerMatcher(1));
                }
                if (this.filter == Filter.FAST) {
                    if (!this.pingFinished) {
                        PingHelper pingHelper = new PingHelper();
                        this.pingIndex = 0;
                        if (isViewAttached()) {
                            this.view.showLoading();
                        }
                        ArrayList urls = new ArrayList();
                        for (Server server : this.servers) {
                            urls.add("http://" + server.getIp());
                        }
                        if (!urls.isEmpty()) {
                            new Thread(() -> startPing(this, pingHelper, urls)).start();
                        }
                    } else {
                        shownServers.removeIf(new ServerMatcher(2));
                    }
                }
            }
        }
        if (isViewAttached()) {
            if (refreshed) {
                this.view.prepareRefresh();
            }
            this.view.showServers(shownServers);
        }
        try {
            // Service filters are sent only when updateServices is true. The view gets null when
            // no service was found, which hides the filter bar, and otherwise gets the collected
            // names. Exceptions are printed and skipped.
            if (!updateServices || services.isEmpty()) {
                if (updateServices) {
                    this.view.showServiceFilters(null);
                }
            } else if (isViewAttached()) {
                this.view.showServiceFilters(new ArrayList(services));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isViewAttached()) {
            this.view.updateFilterCount(!this.query.isEmpty() ? 1 : 0);
        }
    }

    @Override
    public void setFilter(Filter filter) {
        this.filter = filter;
        refreshList(false, false);
    }
}
