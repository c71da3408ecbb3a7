/*
 * Builds a context whose resources resolve in English. It works on a copy of the current
 * configuration, so the passed context keeps its own locale.
 */
package com.valtavo.lib.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleHelper {

    private LocaleHelper() {
    }

    /** The context with English resources. */
    public static Context wrapEnglish(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return context.createConfigurationContext(configuration);
    }
}
