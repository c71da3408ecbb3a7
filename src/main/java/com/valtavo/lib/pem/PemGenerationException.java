package com.valtavo.lib.pem;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the store the app came from allows, read from the installer package.
 */
public final class PemGenerationException {

    private static final String HUAWEI_STORE = "com.huawei.appmarket";
    private static final String GOOGLE_PLAY = "com.android.vending";

    /** The installer, read once by initialize. */
    private static String installer;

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

    /** Reads where the app came from. */
    public static void initialize(Context context) {
        installer = installer(context);
    }

    /** The purchase screens read the installer again, since an update may change it. */
    public static void check(Activity activity) {
        initialize(activity);
    }

    /** App bundles install only from Google Play, which sells subscriptions in the app. */
    public static boolean isAabInstall(Context context) {
        return GOOGLE_PLAY.equals(installer != null ? installer : installer(context));
    }

    /** The stores whose rules forbid sending users to pay elsewhere. */
    public static boolean isPaymentDisabled(Context context) {
        return isAabInstall(context) || isHuawei(context);
    }

    public static boolean isHuawei(Context context) {
        return HUAWEI_STORE.equals(installer(context));
    }

    /** The update dialog sends users to Google Play, which AppGallery installs don't use. */
    public static boolean isUpdateCheckEnabled(Context context) {
        return !isHuawei(context);
    }
}
