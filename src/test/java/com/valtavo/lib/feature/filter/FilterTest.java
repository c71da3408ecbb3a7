/*
 * Robolectric tests of FilterFragment, opened from NavigationActivity after Host installs three
 * example packages. The helpers read the adapter's ApplicationInfo list in display order and click
 * row checkboxes through the RecyclerView's view holders. Results are checked in toasts, the
 * adapter's selection and SettingPreferences.
 */
package com.valtavo.lib.feature.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.Host;
import vpn.turkey.R;

/** Choosing the apps that use the VPN. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Rule
    public final Host host = new Host();
    private NavigationActivity activity;

    private FilterFragment open() {
        // Installed before the activity starts, so the fragment's list includes them.
        host.installApps("com.example.mail", "com.example.maps", "com.example.music");
        activity = (NavigationActivity) host.start(new Intent(host.app, NavigationActivity.class));
        host.tap("nav_filter");
        host.run(1);
        return (FilterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<String> shown(FilterFragment fragment) {
        List<String> packages = new ArrayList<>();
        for (Object app : fragment.adapter.apps) packages.add(((ApplicationInfo) app).packageName);
        return packages;
    }

    private void check(FilterFragment fragment, String packageName) {
        // The index in the shown list is used as the adapter position to find the row's holder.
        int position = shown(fragment).indexOf(packageName);
        ((FilterListAdapter.FilterListViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(position))
                .selectBox.performClick();
    }

    @Test
    public void listsTheAppsThatMayUseTheNetworkAndSearchNarrowsIt() {
        FilterFragment fragment = open();
        // The app's own package is listed as well, after the three installed ones.
        assertEquals(List.of("com.example.mail", "com.example.maps", "com.example.music", "vpn.turkey"), shown(fragment));
        // Typing does not narrow the list at once: it stays at 4 until host.run(0.3) lets the
        // delayed search run, and then only the two packages with ma in them remain.
        host.type("fragment_filter_search_edit", "ma");
        assertEquals(4, shown(fragment).size());
        host.run(0.3);
        assertEquals(List.of("com.example.mail", "com.example.maps"), shown(fragment));
    }

    @Test
    public void saveStoresTheChoiceAndReopeningShowsIt() {
        FilterFragment fragment = open();
        // Saving with nothing changed only shows the no-changes toast.
        host.tap("fragment_filter_save_button");
        assertEquals(host.app.getString(R.string.no_changes), ShadowToast.getTextOfLatestToast());

        check(fragment, "com.example.mail");
        check(fragment, "com.example.music");
        host.tap("fragment_filter_save_button");
        assertEquals(host.app.getString(R.string.changes_applied), ShadowToast.getTextOfLatestToast());
        SettingPreferences prefs = new SettingPreferences(host.app, new Gson());
        assertEquals(Set.of("com.example.mail", "com.example.music"), new HashSet<>(prefs.getFilteredApps().getApps()));
        // Besides the chosen set, the shown apps that were not chosen are stored under
        // key_vpn_filter_ss, one package per line with a trailing newline.
        assertEquals("com.example.maps\nvpn.turkey\n", prefs.getPrefs().getString("key_vpn_filter_ss", null));

        // Leaving and coming back builds a new fragment, so the checked box has to come from
        // stored state.
        host.tap("dest_home");
        host.tap("nav_filter");
        host.run(1);
        FilterFragment reopened = (FilterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        int mail = shown(reopened).indexOf("com.example.mail");
        assertTrue(((FilterListAdapter.FilterListViewHolder) reopened.recyclerView.findViewHolderForAdapterPosition(mail)).selectBox.isChecked());
        // The summary counts the two chosen apps.
        assertTrue(host.texts().contains("2 apps"));
    }

    @Test
    public void selectAllTakesEveryShownApp() {
        FilterFragment fragment = open();
        fragment.selectAllCheckBox.performClick();
        // All four shown apps, the app's own among them, are selected, and the label switches to
        // unselect.
        assertEquals(4, fragment.adapter.selection.getApps().size());
        assertEquals(host.app.getString(R.string.unselect), fragment.selectText.getText().toString());
    }
}
