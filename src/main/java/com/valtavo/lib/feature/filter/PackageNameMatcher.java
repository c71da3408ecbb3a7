/*
 * Matches an ApplicationInfo by exact, case-sensitive package name. It takes Object and casts, so
 * any other element type throws ClassCastException.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;

import java.util.function.Predicate;

/** True for the app with this package name. */
public final class PackageNameMatcher implements Predicate<Object> {

    private final String packageName;

    public PackageNameMatcher(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean test(Object app) {
        return ((ApplicationInfo) app).packageName.equals(packageName);
    }
}
