package com.valtavo.lib.pem;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the store the app came from allows, read from the installer package.
 */
public final class PemGenerationException {

    private static final String HUAWEI_STORE = "com.huawei.appmarket";

    private PemGenerationException() {
    }

    private static String installer(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isHuawei(Context context) {
        return HUAWEI_STORE.equals(installer(context));
    }

    /** The update dialog sends users to Google Play, which AppGallery installs don't use. */
    public static boolean isUpdateCheckEnabled(Context context) {
        return !isHuawei(context);
    }
}
