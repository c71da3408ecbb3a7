package com.valtavo.lib.data.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend addresses to fall back on.
 */
public class ReserveUrls {

    public List<String> urls = new ArrayList<>();

    public ReserveUrls() {
    }

    public ReserveUrls(List<String> urls) {
        this.urls = urls;
    }
}
