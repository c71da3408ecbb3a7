package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;

import java.util.Arrays;
import java.util.function.Predicate;

/** True for a server that doesn't offer the chosen service (it is dropped from the list). */
public final class QueryMatcher implements Predicate<Server> {

    private final ServerListPresenterImpl presenter;

    public QueryMatcher(ServerListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean test(Server server) {
        return server.getServices() == null
                || !Arrays.asList(server.getServices().split(",\\s*")).contains(presenter.query);
    }
}
