package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;

import java.util.function.Predicate;

/** True for a server the filter drops: 0 (Pro) all but PRO, 1 (Free) all but FREE, 2 (Fast) all but FAST. */
public final class ServerMatcher implements Predicate<Server> {

    private final int mode;

    public ServerMatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean test(Server server) {
        switch (mode) {
            case 0:
                return server.getStatus() != Status.PRO;
            case 1:
                return server.getStatus() != Status.FREE;
            default:
                return server.getSignal() != Signal.FAST;
        }
    }
}
