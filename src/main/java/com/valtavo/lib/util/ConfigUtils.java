package com.valtavo.lib.util;

import android.content.Context;

import com.valtavo.lib.Preferences;

public final class ConfigUtils {

    private ConfigUtils() {
    }

    /** The remote config the start stored (JSON text), or "". */
    public static String readConfig(Context context) {
        return new Preferences(context).prefs.getString("key_config", "");
    }
}
