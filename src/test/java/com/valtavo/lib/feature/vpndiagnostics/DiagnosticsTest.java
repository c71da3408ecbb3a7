/*
 * Exercises the diagnostics and GPS-mock screens inside NavigationActivity, with a fresh Backend
 * per test. Besides its API, that server answers the reachability HEAD, the per-service status
 * codes and the speed-test endpoints. Protocol results are read back from DiagnosticsCache, and
 * the screens' output from their TextViews through text(id). The server also serves the IP lookup
 * and reports the caller's loopback address, so results show 127.0.0.1.
 */
package com.valtavo.lib.feature.vpndiagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.util.Protocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Host;
import vpn.turkey.R;

/** The diagnostics: protocol checks, services and website checks, the speed test and the GPS mock. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @Rule
    public final Host host = new Host();
    private Backend backend;
    private NavigationActivity activity;

    /**
     * Runs before every test, so each test gets its own server on a new port and a new activity.
     */
    @Before
    public void start() throws Exception {
        backend = new Backend(0);
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        activity = (NavigationActivity) host.start(new Intent(host.app, NavigationActivity.class));
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void protocolCheckShowsProgressThenRatingAndDetails() {
        host.tap("nav_diagnostics");
        host.tap("tv_check_openvpn");
        host.run(0.5);
        // Mid-check, the status shows a percentage and the check link has turned into a stop link.
        assertTrue(text("tv_status_openvpn").endsWith("%"));
        assertEquals(host.app.getString(R.string.diagnostics_stop_link), text("tv_check_openvpn"));
        host.run(5);

        // The final result is read from the cache, not the screen, and then checked against what
        // the screen shows.
        DiagnosticsCache.CachedResult result = new DiagnosticsCache(host.app).getCachedResult(Protocol.OPENVPN);
        assertEquals("OK", result.getStatus());
        VpnProtocolChecker.DetailedStatus details = result.getDetailedStatus();
        assertEquals("127.0.0.1", details.getIp());
        assertTrue(details.getDownloadSpeed() > 0 && details.getUploadSpeed() > 0 && details.getPing() != null);
        // The rating must stay in the range 1 to 5.
        assertTrue(result.getRating() >= 1 && result.getRating() <= 5);
        assertTrue(host.find("layout_rating_openvpn").isShown());
        host.tap("btn_details_openvpn");
        assertTrue(text("tv_details_openvpn").contains("IP: 127.0.0.1"));
    }

    @Test
    public void checkAllRunsTheThreeProtocols() {
        host.tap("nav_diagnostics");
        host.tap("btn_check_all_protocols");
        host.run(15);
        for (Protocol protocol : Protocol.values()) {
            assertEquals("OK", new DiagnosticsCache(host.app).getCachedResult(protocol).getStatus());
        }
        // Once every protocol has finished, the button is enabled again.
        assertTrue(host.find("btn_check_all_protocols").isEnabled());
    }

    @Test
    public void aTunnelThatDoesNotComeUpFails() {
        // An empty config on the first server means the tunnel cannot start.
        backend.data.getAsJsonArray("servers").get(0).getAsJsonObject().addProperty("config", "");
        host.tap("nav_diagnostics");
        host.tap("tv_check_openvpn");
        host.run(3);
        DiagnosticsCache.CachedResult result = new DiagnosticsCache(host.app).getCachedResult(Protocol.OPENVPN);
        assertEquals("FAILED", result.getStatus());
        assertEquals("Tunnel did not come up", result.getDetailedStatus().getConnection());
        // A failed tunnel gets the lowest rating, exactly 1, which is why the delta is 0.
        assertEquals(1f, result.getRating(), 0);
    }

    @Test
    public void websiteCheckTellsReachableFromUnreachable() throws Exception {
        host.tap("nav_diagnostics");
        host.type("et_website_url", backend.url());
        host.tap("btn_check_website");
        host.run(1);
        // Reachable sites are marked with a green circle and unreachable ones with a red circle.
        // The second URL is the closed port of a stopped server.
        assertTrue(text("tv_website_check_result").startsWith("🟢"));

        Backend closed = new Backend(0);
        closed.stop();
        host.type("et_website_url", closed.url());
        host.tap("btn_check_website");
        host.run(1);
        assertTrue(text("tv_website_check_result").startsWith("🔴"));
    }

    @Test
    public void servicesCheckCountsWhatAnswers() {
        host.tap("nav_diagnostics");
        host.tap("btn_check_services");
        host.run(2);
        // The three counts come from the status codes that backend.json gives each service under
        // /service/<name>.
        assertEquals(host.app.getString(R.string.diagnostics_services_summary, 7, 0, 1), text("tv_services_summary"));
    }

    @Test
    public void speedTestShowsPingDownloadAndUploadFromTheServer() {
        host.tap("nav_diagnostics");
        host.tap("btn_speed_test");
        host.run(1);
        assertEquals("127.0.0.1", text("tv_ip_address"));
        host.tap("btn_start_test");
        host.run(4);
        assertTrue(text("tv_download_speed").endsWith("Mbps"));
        // The speed figures are parsed after removing the " Mbps" suffix. Download and upload move
        // real bytes over loopback, so both must be above 0.
        assertTrue(Double.parseDouble(text("tv_download_speed").replace(" Mbps", "")) > 0);
        assertTrue(Double.parseDouble(text("tv_upload_speed").replace(" Mbps", "")) > 0);
        // Ping is only required to be 0 or more, since a loopback round trip can round to 0.
        assertTrue(Double.parseDouble(text("tv_ping")) >= 0);
        assertEquals(host.app.getString(R.string.speed_test_start), text("btn_start_test"));
    }

    @Test
    public void gpsMockSetsThePresetLocationAndStopClearsIt() {
        host.tap("nav_gps");
        GpsMockFragment fragment = (GpsMockFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Spinner position 3 is checked against preset index 2, so the spinner's positions run one
        // ahead of the preset arrays.
        fragment.presetSpinner.setSelection(3);
        host.run(0.2);
        host.tap("btn_start_mocking");
        host.tap("btn_start_mocking");
        host.run(2);
        LocationManager lm = host.app.getSystemService(LocationManager.class);
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        assertEquals(GpsMockFragment.Companion.getPresetLatitudes()[2], location.getLatitude(), 0.001);
        assertEquals(GpsMockFragment.Companion.getPresetLongitudes()[2], location.getLongitude(), 0.001);

        host.tap("btn_stop_mocking");
        // Stopping removes the test providers, clears the last GPS fix and turns mockingActive
        // off.
        assertTrue(fragment.getTestProviders().isEmpty());
        assertNull(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        assertFalse(fragment.getMockingActive());
        assertEquals(host.app.getString(R.string.gps_mock_status_stopped), text("tv_gps_mock_status"));
    }

    @Test
    public void gpsMockRefusesAnEmptyLatitude() {
        host.tap("nav_gps");
        host.type("et_gps_lat", "");
        host.tap("btn_start_mocking");
        // An empty latitude gives the same error in a toast and in the status line. No tick
        // runnable is scheduled, and the start button stays.
        assertEquals(host.app.getString(R.string.gps_mock_error_latitude), ShadowToast.getTextOfLatestToast());
        assertEquals(host.app.getString(R.string.gps_mock_error_latitude), text("tv_gps_mock_status"));
        assertNull(((GpsMockFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getTickRunnable());
        assertNotNull(host.find("btn_start_mocking"));
    }
}
