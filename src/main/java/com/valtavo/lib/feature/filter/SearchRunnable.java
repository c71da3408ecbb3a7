/*
 * Rebuilds the adapter's shown apps from its full filteredApps list, using the text captured at
 * construction. The query is trimmed and lower-cased with the root locale, and an empty query
 * shows everything.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/** The debounced search: shows the loaded apps whose label or package contains the text, ignoring case. */
public final class SearchRunnable implements Runnable {

    private final FilterFragment fragment;
    private final CharSequence text;

    public SearchRunnable(FilterFragment fragment, CharSequence text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        FilterListAdapter adapter = fragment.adapter;
        String query = text.toString().trim().toLowerCase(Locale.ROOT);
        PackageManager pm = adapter.context.getPackageManager();
        adapter.apps.clear();
        // Each run loads the label of every app through PackageManager. The shown list is cleared
        // first and then refilled in the full list's order.
        for (Object item : adapter.filteredApps) {
            ApplicationInfo info = (ApplicationInfo) item;
            String label = String.valueOf(info.loadLabel(pm)).toLowerCase(Locale.ROOT);
            if (query.isEmpty() || label.contains(query) || info.packageName.toLowerCase(Locale.ROOT).contains(query)) {
                adapter.apps.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
