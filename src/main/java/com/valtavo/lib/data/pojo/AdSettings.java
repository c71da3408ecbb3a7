package com.valtavo.lib.data.pojo;

/**
 * The app settings the backend sends at start.
 */
public class AdSettings {

    /** 1: the device registers and requests use the Google-auth key. */
    public int google;

    /** Lowest supported version, "X.Y". */
    public String minVersion;

    /** 0: the update dialog may be dismissed. */
    public int strict_u;
}
