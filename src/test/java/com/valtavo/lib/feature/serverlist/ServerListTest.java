/*
 * Robolectric tests of the server list, fed by a local Backend whose data a test may change before
 * opening the screen. open() starts NavigationActivity and taps the servers item. shown() keeps
 * only rows with an IP, so headers and ad rows stay out of the counts. Grouping and favourite
 * preferences are committed before open() so the fragment reads them when it is created, and
 * @After stops the backend and resets App's static connected flag and selected server.
 */
package com.valtavo.lib.feature.serverlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.Backend;
import standin.Host;
import vpn.turkey.R;

/** Choosing a server: the list from the backend, its filters, favourites, grouping and selection. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    @Rule
    public final Host host = new Host();
    private Backend backend;
    private NavigationActivity activity;

    @Before
    public void openServerList() throws Exception {
        backend = new Backend(0);
        // Only points the app at the backend; each test opens the list itself, so it can change
        // data or preferences first.
        Host.pointAt(host.app, backend.url(), backend.hostPort());
    }

    private ServerListFragment open() {
        activity = (NavigationActivity) host.start(new Intent(host.app, NavigationActivity.class));
        host.tap("nav_servers");
        host.run(1);
        return (ServerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @After
    public void stop() {
        backend.stop();
        App.isConnected = false;
        App.selectedServer = null;
    }

    @SuppressWarnings("unchecked")
    private static List<Server> shown(ServerListFragment fragment) {
        List<Server> servers = new ArrayList<>();
        for (Server server : fragment.serverAdapter.displayedServers) {
            // Rows with no IP, such as the Favorites header and ad rows, are not servers.
            if (server.getIp() != null) servers.add(server);
        }
        return servers;
    }

    @Test
    public void listShowsTheBackendServers() {
        ServerListFragment fragment = open();
        List<Server> servers = shown(fragment);
        // The backend data gives six servers in four countries, with both FREE and PRO among them.
        assertEquals(6, servers.size());
        long countries = servers.stream().map(Server::getCountry).distinct().count();
        assertEquals(4, countries);
        assertTrue(servers.stream().anyMatch(s -> s.getStatus() == Status.PRO));
        assertTrue(servers.stream().anyMatch(s -> s.getStatus() == Status.FREE));
        assertTrue(backend.requests.contains("GET /servers"));
        // An ad row, a server with no name, stays between the servers.
        servers.add(1, new Server());
        fragment.serverAdapter.setServers(servers, true);
        // Six servers plus the ad row: the adapter counts the ad as an item.
        assertEquals(7, fragment.serverAdapter.getItemCount());
    }

    @Test
    public void filtersChangeWhatShows() {
        ServerListFragment fragment = open();
        host.tap("rbPro");
        assertTrue(shown(fragment).stream().allMatch(s -> s.getStatus() == Status.PRO));
        // Three of the six are PRO.
        assertEquals(3, shown(fragment).size());
        host.tap("rbFree");
        assertTrue(shown(fragment).stream().allMatch(s -> s.getStatus() == Status.FREE));
        host.tap("rbFast");
        // host.run(3) gives the pings time to finish before the Fast list is read.
        host.run(3);
        // The Fast filter pings the servers (loopback here) and keeps the fast ones.
        assertEquals(6, shown(fragment).size());
        assertTrue(shown(fragment).stream().allMatch(s -> s.getSignal() == Signal.FAST && s.getPing() > 0));
        host.tap("rbAll");
        // All brings back the full six.
        assertEquals(6, shown(fragment).size());
    }

    @Test
    public void serviceChipKeepsTheServersOfferingIt() {
        ServerListFragment fragment = open();
        host.tap("fragment_server_list_filter_indicator");
        host.run(1);
        // Each chip shows its service's image from the image server setting.
        int hulu = fragment.filterAdapter.items.indexOf("Hulu");
        View chip = fragment.filterRecyclerView.findViewHolderForAdapterPosition(hulu).itemView;
        assertNotNull(((ImageView) chip.findViewById(R.id.adapter_server_filter_image)).getDrawable());
        assertTrue(backend.requests.contains("GET /images-services/Hulu.png"));
        chip.performClick();
        host.run(0.2);
        // Two servers offer Hulu. The clear button shows while a chip is active, and clearing
        // restores all six.
        assertEquals(2, shown(fragment).size());
        assertTrue(shown(fragment).stream().allMatch(s -> s.getServices().contains("Hulu")));
        assertEquals(View.VISIBLE, fragment.filterClearButton.getVisibility());
        fragment.filterClearButton.performClick();
        host.run(0.2);
        assertEquals(6, shown(fragment).size());
    }

    @Test
    public void favouriteMovesTheServerUnderFavorites() {
        ServerListFragment fragment = open();
        RecyclerView list = fragment.serverRecyclerView;
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) row.findViewById(R.id.adapter_server_list_name_text_view)).getText().toString();
        // Starring the first row moves it under a Favorites header at position 0.
        row.findViewById(R.id.adapter_server_list_star_image).performClick();
        host.run(0.5);

        Server header = fragment.serverAdapter.displayedServers.get(0);
        assertEquals("Favorites", header.getName());
        Server favourite = fragment.serverAdapter.displayedServers.get(1);
        // endsWith lets the favourite row carry a prefix before the name.
        assertTrue(favourite.isFavorite() && favourite.getName().endsWith(name));
        // The favourite is stored in Preferences.
        assertEquals(1, new Preferences(host.app).getFavorites().size());
    }

    @Test
    public void groupingByCountryShowsCountryRows() {
        // commit writes the flag at once, before open() creates the fragment.
        new SettingPreferences(host.app, new com.google.gson.Gson()).getPrefs().edit()
                .putBoolean("key_group_by_coutry", true).commit();
        ServerListFragment fragment = open();
        // With grouping on, the list uses ServerListAdapter2.
        assertTrue(fragment.serverRecyclerView.getAdapter() instanceof ServerListAdapter2);
        List<String> names = new ArrayList<>();
        for (Country country : fragment.groupedAdapter.countries) names.add(country.getName());
        // Countries are listed in this order, and Germany holds two servers.
        assertEquals(List.of("Germany", "Japan", "Netherlands", "United States"), names);
        assertEquals(2, fragment.groupedAdapter.countries.get(0).getServers().size());
    }

    @Test
    public void groupsWithoutACountryFieldHoldThroughSearchesAndAFavouriteKeepsOnePrefix() {
        // Removing the country field from every server tests grouping without it; the groups
        // asserted below still carry country names.
        backend.data.getAsJsonArray("servers").forEach(server -> server.getAsJsonObject().remove("country"));
        new Preferences(host.app).prefs.edit().putStringSet("key_favorite", Set.of("127.0.0.16")).commit();
        new SettingPreferences(host.app, new com.google.gson.Gson()).getPrefs().edit()
                .putBoolean("key_group_by_coutry", true).commit();
        ServerListAdapter2 adapter = open().groupedAdapter;
        // Filtering for Germany leaves one group of two servers; an empty filter then brings every
        // group back.
        adapter.filter("Germany");
        assertEquals(1, adapter.countries.size());
        assertEquals(2, adapter.countries.get(0).getServers().size());
        adapter.filter("");
        List<String> names = new ArrayList<>();
        for (Country country : adapter.countries) names.add(country.getName());
        // After the empty filter: Favorites first, then Japan and Other, then the remaining
        // countries.
        assertEquals(List.of("Favorites", "Japan", "Other", "Germany", "Netherlands", "United States"), names);
        // The exact name shows that filtering and clearing did not add a second prefix.
        assertEquals("Japan, Tokyo", adapter.countries.get(1).getServers().get(0).getName());
    }

    @Test
    public void pickingAFreeServerOpensTheConnectionScreenWithIt() {
        ServerListFragment fragment = open();
        host.tap("rbFree");
        // The test expects the tapped container to be this first free row.
        Server first = shown(fragment).get(0);
        host.tap("container");
        host.run(0.5);
        // Choosing it replaces the list with the dashboard, selects the server and shows its name.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
        assertEquals(first.getIp(), App.selectedServer.getIp());
        assertTrue(host.texts().contains(first.getName()));
    }

    @Test
    public void freeAccountPickingAProServerGetsTheProPath() {
        ServerListFragment fragment = open();
        host.tap("rbPro");
        host.tap("container");
        host.run(0.5);
        // A free account picking a PRO server stays on the list, selects nothing and sees the
        // pro_chosen_text_apk prompt.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == fragment);
        assertEquals(null, App.selectedServer);
        assertTrue(host.texts().contains(host.app.getString(R.string.pro_chosen_text_apk)));
    }

    @Test
    public void selectingWhileConnectedAsksToDisconnect() {
        open();
        // Set after open(), so only the selection sees the connected flag; stop() resets it.
        App.isConnected = true;
        host.tap("container");
        // Selection is refused while connected, with this exact toast.
        assertEquals("Disconnect before select", ShadowToast.getTextOfLatestToast());
    }
}
