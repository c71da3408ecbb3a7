package com.valtavo.lib.feature.serverlist;

/** Which servers the list shows. */
public enum Filter {
    ALL, PRO, FREE, FAST
}
