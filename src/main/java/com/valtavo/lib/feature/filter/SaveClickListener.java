/*
 * Save button handler. When the fragment's changed flag is set, it writes the selection as JSON to
 * SharedPreferences, then the newline-joined package names of the loaded apps that are not
 * selected, and shows a confirmation toast. Otherwise it only shows a no-changes toast. changed is
 * not cleared here, so later clicks save again.
 */
package com.valtavo.lib.feature.filter;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.FilteredApps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.stream.Collectors;

import vpn.turkey.R;

public final class SaveClickListener implements View.OnClickListener {
    public final FilterFragment fragment;

    public SaveClickListener(FilterFragment filterFragment) {
        this.fragment = filterFragment;
    }

    @Override
    public final void onClick(View view) {
        String unselectedPackages;
        if (this.fragment.changed) {
            SettingPreferences settingPreferences = new SettingPreferences(this.fragment.getActivity(), new Gson());
            FilteredApps selection = this.fragment.adapter.selection;
            // Stored as Gson JSON under key_vpn_filter; commit writes it synchronously before the
            // next step.
            settingPreferences.sharedPreferences.edit().putString("key_vpn_filter", settingPreferences.gson.toJson(selection)).commit();
            FilterListAdapter filterListAdapter = this.fragment.adapter;
            // Works on a copy of filteredApps, so the removals below leave the adapter's list as
            // it is.
            ArrayList arrayList = new ArrayList(filterListAdapter.filteredApps);
            // Both branches build the same string: streams and removeIf from API 24 on, iterators
            // below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for (String packageName : filterListAdapter.selection.getApps()) {
                    arrayList.removeIf(new PackageNameMatcher(packageName));
                }
                // Example: loaded apps a, b and c with b selected give a and c, each followed by a
                // newline; if all are selected the string is empty.
                unselectedPackages = (String) arrayList.stream().map(info -> ((ApplicationInfo) info).packageName + "\n").collect(Collectors.joining());
            } else {
                for (String packageName : filterListAdapter.selection.getApps()) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (((ApplicationInfo) it.next()).packageName.equals(packageName)) {
                            it.remove();
                        }
                    }
                }
                StringBuilder stringBuilder = new StringBuilder();
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    stringBuilder.append(((ApplicationInfo) it2.next()).packageName).append("\n");
                }
                unselectedPackages = stringBuilder.toString();
            }
            SharedPreferences sharedPreferences = settingPreferences.sharedPreferences;
            // Also written with commit, so both values are stored before the check below reads the
            // same preferences.
            sharedPreferences.edit().putString("key_vpn_filter_ss", unselectedPackages).commit();
            // If the selection lacks the package name stored under key_this_package,
            // key_package_off is set to false, written asynchronously with apply.
            if (!this.fragment.adapter.selection.getApps().contains(sharedPreferences.getString("key_this_package", ""))) {
                sharedPreferences.edit().putBoolean("key_package_off", false).apply();
            }
            Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.changes_applied), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.no_changes), Toast.LENGTH_SHORT).show();
    }
}
