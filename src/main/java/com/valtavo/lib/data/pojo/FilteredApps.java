package com.valtavo.lib.data.pojo;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages chosen to use the VPN; stored as JSON under key_vpn_filter.
 */
public class FilteredApps {

    private HashSet<String> apps = new HashSet<>();

    public Set<String> getApps() {
        return apps;
    }

    public void setApps(HashSet<String> apps) {
        this.apps = apps;
    }
}
