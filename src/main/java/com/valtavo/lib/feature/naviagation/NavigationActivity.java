/*
 * Main activity that hosts every screen in one fragment container, chosen by navigate, and drives
 * the VPN connection. A connection goes through connectToServer, which sends PRO servers on free
 * accounts to showProSelected. It then goes through connect, which asks for VPN permission when
 * needed and resumes through the launcher with pendingServer, and finally startVpn. The activity
 * listens to VpnStatus for its whole life and mirrors the state into App's static flags,
 * connectedSince and the status service. Rx work is collected in one CompositeDisposable that is
 * disposed in onDestroy.
 */
package com.valtavo.lib.feature.naviagation;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.interpolator.text.MessageStrings;

import com.android.billingclient.api.ProductDetails;
import com.services.BillingClientHelper;
import com.valtavo.lib.AdLoadTask;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.dialog.CodeActivatedStatusDialog;
import com.valtavo.lib.dialog.CodeActivationDialogTV;
import com.valtavo.lib.dialog.CodeBuyDialog;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.paywall.ProManageFragment;
import com.valtavo.lib.feature.paywall.ProOffersFragment;
import com.valtavo.lib.feature.paywall.WinbackStore;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.feature.vpndiagnostics.GpsMockFragment;
import com.valtavo.lib.feature.vpndiagnostics.SpeedTestFragment;
import com.valtavo.lib.feature.vpndiagnostics.VpnDiagnosticsFragment;
import com.valtavo.lib.status.VpnStatusService;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.PingHelper;
import com.valtavo.lib.view.ProSelectedDialog;
import com.valtavo.lib.view.RateUsDialog;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import vpn.turkey.R;

/**
 * The main screen: a toolbar whose menu opens each screen, and the fragment container they show in.
 * It owns the VPN connection. The start intent may carry "action" (a launcher shortcut: fast,
 * country, default; or the notification's action_connect_last_notification) and "code".
 */
public class NavigationActivity extends AppCompatActivity implements DashboardFragment.OnFragmentInteractionListener, VpnStatus.StateListener {

    /** elapsedRealtime when the VPN connected. */
    public static long connectedSince;
    /** Set once the user ticks "don't ask again" in the exit or disconnect confirmation. */
    public static final String KEY_DONT_ASK_EXIT = "key_dont_ask_exit";
    /**
     * Read by confirm; nothing in this class resets them, so the choice sticks.
     */
    public static final String KEY_DONT_ASK_DISCONNECT = "key_dont_ask_disconnect";

    /**
     * Field-injected in onCreate before super.onCreate, so fragments restored during
     * super.onCreate already see these fields.
     */
    @Inject
    public Repository repository;
    @Inject
    public SettingPreferences settingPreferences;

    public TextView toolbarTitle;
    public MenuItem connectionItem;
    /**
     * True between hideMenu and onAdClosed. While it is set, onPrepareOptionsMenu hides the nav
     * group and the remove-ads item.
     */
    private boolean menuHidden;
    /**
     * Holds the server that waits for the permission result. It is not saved across recreation, so
     * a result arriving with it null shows the denied toast.
     */
    private Server pendingServer;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Registered in onCreate, because the Activity Result API needs registration before the
     * activity starts.
     */
    private ActivityResultLauncher<Intent> vpnPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setLoading(settingPreferences.getPrefs().getBoolean(SettingPreferences.KEY_LOADING, false));
        // A refused permission and a missing pendingServer both end with the denied toast, and no
        // connection is tried.
        vpnPermission = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && pendingServer != null) {
                startVpn(pendingServer);
            } else {
                Toast.makeText(this, R.string.vpn_permission_denied, Toast.LENGTH_SHORT).show();
            }
        });
        // Kept for the activity's whole life and removed in onDestroy, so App's flags follow the
        // VPN whichever screen shows.
        VpnStatus.addStateListener(this);
        // Free accounts preload both ad kinds; the same codes, 0 and 1, are requested again after
        // an interstitial or rewarded ad is used.
        if (repository.getProState() == 0) {
            new AdLoadTask(getApplicationContext(), 0).run();
            new AdLoadTask(getApplicationContext(), 1).run();
        }
        // Only a fresh start opens the dashboard and runs the launch action. After recreation, the
        // fragment manager restores the shown fragment and only the title is restored, so a
        // shortcut action is not repeated.
        if (savedInstanceState == null) {
            navigate(R.id.dest_home);
            handleAction();
        } else {
            toolbarTitle.setText(savedInstanceState.getCharSequence("title"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the restored fragment keeps its matching title.
        outState.putCharSequence("title", toolbarTitle.getText());
    }

    @Override
    protected void onDestroy() {
        VpnStatus.removeStateListener(this);
        // Disposing cancels a pending fastest-server search or code activation, so their callbacks
        // don't reach a destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }

    private void handleAction() {
        // The extra wins over the intent action. For example, a shortcut with extra "fast"
        // connects to the quickest server, while an intent whose only action is
        // action_connect_last_notification reconnects the stored selected server. Unknown values
        // do nothing.
        String action = getIntent().getStringExtra("action");
        if (action == null) action = getIntent().getAction();
        if (action == null) return;
        switch (action) {
            case "fast":
                connectToFastestServer();
                break;
            case "country":
                navigate(R.id.nav_servers);
                break;
            case "default":
                if (settingPreferences.getDefaultServer() != null) connectToServer(settingPreferences.getDefaultServer());
                break;
            case "action_connect_last_notification":
                if (settingPreferences.getSelectedServer() != null) connectToServer(settingPreferences.getSelectedServer());
                break;
            default:
        }
    }

    /** Pings the servers the account may use and connects to the one that answers first. */
    private void connectToFastestServer() {
        boolean pro = repository.getProState() == 1;
        // firstOrError takes only the first emission of getServers, which may be the stored list,
        // and turns an empty stream into an error.
        disposables.add(repository.getServers(false).firstOrError()
                .map(servers -> {
                    Server fastest = null;
                    long best = Long.MAX_VALUE;
                    for (Server server : servers) {
                        if (!pro && server.getStatus() != Status.FREE) continue;
                        // Pings run one after another on the io thread, so the wait grows with the
                        // server count. A negative result means no answer and is skipped. Example:
                        // pings 80, -1 and 45 pick the third server.
                        long ping = PingHelper.ping(server.getIp());
                        if (ping >= 0 && ping < best) {
                            best = ping;
                            fastest = server;
                        }
                    }
                    // When no usable server answers, including an empty list, the error branch
                    // shows the network error toast.
                    if (fastest == null) throw new IllegalStateException("No server answers");
                    return fastest;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::connectToServer,
                        error -> Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        // Kept so navigateToConnection can check the connection item; it is null until the menu is
        // first created.
        connectionItem = menu.findItem(R.id.dest_home);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on each invalidateOptionsMenu: hideMenu and onAdClosed toggle the group, and a pro
        // change switches the pro item between its offer and manage titles.
        menu.setGroupVisible(R.id.nav_group, !menuHidden);
        boolean free = repository.getProState() == 0;
        menu.findItem(R.id.nav_remove_ad).setVisible(free && !menuHidden);
        menu.findItem(R.id.nav_pro).setTitle(free ? R.string.pro_title : R.string.manage_title);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items with no screen fall through to the default handling and are not checked.
        if (!navigate(item.getItemId())) return super.onOptionsItemSelected(item);
        setSelectedItem(item);
        return true;
    }

    /** Opens the screen of a menu item; false for an item that opens none. */
    public boolean navigate(int itemId) {
        // Each call builds a new fragment, so a screen always starts fresh. The order of the tests
        // sends the pro item to the offers screen for free accounts and to management otherwise.
        Fragment fragment;
        int title;
        if (itemId == R.id.dest_home) {
            fragment = new DashboardFragment();
            title = R.string.connection_title;
        } else if (itemId == R.id.nav_servers) {
            fragment = new ServerListFragment();
            title = R.string.servers_title;
        } else if (itemId == R.id.nav_filter) {
            fragment = new FilterFragment();
            title = R.string.filter_title;
        } else if (itemId == R.id.nav_diagnostics) {
            fragment = new VpnDiagnosticsFragment();
            title = R.string.diagnostics_title;
        } else if (itemId == R.id.nav_gps) {
            fragment = new GpsMockFragment();
            title = R.string.gps_mock_title;
        } else if (itemId == R.id.nav_pro && repository.getProState() == 0) {
            fragment = ProOffersFragment.Companion.newInstance(new WinbackStore(this).mode(), false);
            title = R.string.pro_title;
        } else if (itemId == R.id.nav_pro) {
            fragment = new ProManageFragment();
            title = R.string.manage_title;
        } else if (itemId == R.id.nav_remove_ad) {
            fragment = new RemoveAdFragment();
            title = R.string.remove_ad_title;
        } else if (itemId == R.id.nav_settings) {
            fragment = new SettingFragment();
            title = R.string.settings_title;
        } else {
            return false;
        }
        // openFragment adds no back stack entry, so Back never returns to an earlier screen; it
        // goes to the exit confirmation.
        openFragment(fragment);
        toolbarTitle.setText(title);
        return true;
    }

    /** The speed test, against the given LibreSpeed server. */
    public void openSpeedTest(String baseUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("librespeed_base_url", baseUrl);
        SpeedTestFragment fragment = new SpeedTestFragment();
        fragment.setArguments(arguments);
        openFragment(fragment);
        toolbarTitle.setText(R.string.speed_test_title);
    }

    /** The speed test keeps the screen on while it shows. */
    public void setSpeedTestScreenActive(boolean active) {
        keepScreenOn(active);
    }

    /** The GPS mock keeps the screen on while it shows, so the mocking goes on. */
    public void setGpsMockScreenActive(boolean active) {
        keepScreenOn(active);
    }

    /**
     * FLAG_KEEP_SCREEN_ON works only while this window is visible, and callers must pass false
     * when their screen goes away.
     */
    private void keepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Said before the theme changes: the screen redraws in the new theme. */
    public void showHelp() {
        Toast.makeText(this, R.string.theme_changed, Toast.LENGTH_SHORT).show();
    }

    /** The loading indicator in the toolbar, shown while the loading setting is on. */
    public void setLoading(boolean loading) {
        findViewById(R.id.toolbar_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void navigateToConnection() {
        navigate(R.id.dest_home);
        // setSelectedItem ignores a null connectionItem, which is the case before the menu exists.
        setSelectedItem(connectionItem);
    }

    public void openFragment(Fragment fragment) {
        // commitAllowingStateLoss lets navigation run from async callbacks after
        // onSaveInstanceState without throwing, but the change may then be missing when the
        // activity restores.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    public void setSelectedItem(MenuItem item) {
        if (item != null) item.setChecked(true);
    }

    /** Hides the menu while a screen loads; onAdClosed shows it again. */
    public void hideMenu() {
        closeOptionsMenu();
        menuHidden = true;
        invalidateOptionsMenu();
    }

    public void onAdClosed() {
        menuHidden = false;
        invalidateOptionsMenu();
    }

    /**
     * The pro offer for a PRO server, with the trial's price: the trial opens the paywall where
     * the store sells in the app, else the key purchase; seven free days open the remove-ads plans;
     * a rewarded ad, once watched, connects to the server.
     */
    public void showProSelected(Server server) {
        // Product details load asynchronously, and the callback builds the dialog, so nothing
        // shows until the store answers.
        BillingClientHelper billing = BillingClientHelper.getInstance(this);
        String trialId = getString(R.string.one_month_subscription_id);
        billing.loadProductDetails(Collections.singletonList(trialId), () -> {
            ProductDetails trial = billing.getProductDetails(trialId);
            // A missing product gives an empty price instead of holding back the dialog.
            String price = trial != null ? BillingClientHelper.basePrice(trial).getFormattedPrice() : "";
            // The activity may have closed while the details loaded, and showing a dialog on it
            // then would throw.
            if (isFinishing()) return;
            new ProSelectedDialog(this, price, App.rewardedAd != null) {
                @Override
                public void onRewardClick() {
                    setLoading(true);
                    // The connection starts only when the reward callback fires, and it goes
                    // through connect, which skips the pro check.
                    App.rewardedAd.show(NavigationActivity.this, reward -> {
                        dismiss();
                        connect(server);
                    });
                    // A shown ad object can't be shown again, so it is cleared at once and a new
                    // rewarded ad, code 1, is requested.
                    App.rewardedAd = null;
                    new AdLoadTask(getApplicationContext(), 1).run();
                }

                @Override
                public void onAddSevenDaysClick() {
                    dismiss();
                    navigate(R.id.nav_remove_ad);
                }

                @Override
                public void onTryFreeClick() {
                    dismiss();
                    // isAabInstall picks the route: true opens the in-app pro screen, false opens
                    // the key purchase dialog.
                    if (PemGenerationException.isAabInstall(NavigationActivity.this)) {
                        navigate(R.id.nav_pro);
                    } else {
                        showCodeBuy();
                    }
                }
            }.show();
        });
    }

    public void showCodeBuy() {
        CodeBuyDialog dialog = new CodeBuyDialog(this);
        // CodeBuyClickListener needs the owner activity to open code entry from its second button.
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    /** Code entry: the backend checks the code; an accepted one makes the account pro and restarts. */
    public void showCodeActivation() {
        CodeActivationDialogTV dialog = new CodeActivationDialogTV(this);
        // Activation runs on the io thread and its result comes back to the dialog on the main
        // thread. The subscription sits in disposables, so onDestroy cancels it.
        dialog.setCodeActivationListener(code -> disposables.add(repository.activateCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialog::processActivationResponse, dialog::processActivationError)));
        dialog.setCodeActivatedListener(response -> {
            // Marks the account pro, shows the success dialog, and after 3000 ms restarts from the
            // splash in a cleared task so everything reloads with the pro state.
            repository.setProState(1);
            new CodeActivatedStatusDialog(this).show();
            toolbarTitle.postDelayed(() -> {
                startActivity(new Intent(this, SplashActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }, 3000);
        });
        dialog.show();
    }

    /** Refreshes the menu, whose remove-ads offer is for free accounts. */
    public void showRemoveAd() {
        invalidateOptionsMenu();
    }

    /** A free server was chosen: a loaded interstitial ad shows. */
    public void onFreeServerSelected() {
        // Only a preloaded ad shows. The reference is dropped right after show and code 0 requests
        // the next one, so with no ad loaded nothing happens.
        if (App.interstitialAd != null) {
            App.interstitialAd.show(this);
            App.interstitialAd = null;
            new AdLoadTask(getApplicationContext(), 0).run();
        }
    }

    /**
     * Connects to the server; a PRO server on a free account leads to the pro offer instead. The
     * VPN permission is asked for first when the system needs it.
     */
    public void connectToServer(Server server) {
        // Example: a PRO server on a free account, state 0, opens the offer. The same server on a
        // pro account, or any FREE server, connects directly.
        if (server.getStatus() == Status.PRO && repository.getProState() == 0) {
            showProSelected(server);
            return;
        }
        connect(server);
    }

    private void connect(Server server) {
        // prepare returns null once this app holds the VPN right, so the system dialog appears the
        // first time or after another VPN app has taken it.
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            pendingServer = server;
            vpnPermission.launch(permission);
        } else {
            startVpn(server);
        }
    }

    private void startVpn(Server server) {
        // Stored in memory and in preferences before the start, so the dashboard and the
        // notification's reconnect can find it.
        App.selectedServer = server;
        settingPreferences.saveSelectedServer(server);
        // Status changes after this call arrive through updateState.
        VPNLaunchHelper.startOpenVpn(server.getConfig(), server.getName(), this);
    }

    public void disconnect() {
        VPNLaunchHelper.stopOpenVpn(this);
    }

    /** Disconnects once the user confirms, unless they asked not to be asked. */
    public void confirmDisconnect() {
        confirm(false, KEY_DONT_ASK_DISCONNECT, this::disconnect);
    }

    /** Back leaves the app once the user confirms, unless they asked not to be asked. */
    @Override
    public void onBackPressed() {
        confirm(true, KEY_DONT_ASK_EXIT, this::finish);
    }

    /** The exit confirmation shows an ad to free accounts; the disconnect one sits at the bottom. */
    private void confirm(boolean exitApp, String dontAskKey, Runnable action) {
        // The don't-ask flag is kept per action, so skipping the exit confirmation still leaves
        // the disconnect confirmation.
        if (settingPreferences.getPrefs().getBoolean(dontAskKey, false)) {
            action.run();
            return;
        }
        // The second argument is true for a disconnect or a pro account, so only a free account's
        // exit confirmation gets false. The dialog is kept in the static App.closeAppDialog.
        App.closeAppDialog = new CloseAppDialog(this, !exitApp || repository.getProState() == 1, exitApp, null,
                new CloseAppDialog.OnCloseAppDialogListener() {
                    @Override
                    public void onConfirm() {
                        action.run();
                    }

                    @Override
                    public void onDontAskAgain() {
                        settingPreferences.getPrefs().edit().putBoolean(dontAskKey, true).apply();
                    }
                });
        App.closeAppDialog.show();
    }

    /** Every third finished connection asks for a rating, until the user gives one. */
    private void countConnectionForRating() {
        // A negative stored counter turns the prompts off, and this method never writes one.
        // Example: counts 1 and 2 pass, the third finished connection stores 3 and shows the
        // dialog, then 6, 9 and so on.
        int count = settingPreferences.getPrefs().getInt(MessageStrings.lastRateUsCounterKey, 0);
        if (count < 0) return;
        settingPreferences.getPrefs().edit().putInt(MessageStrings.lastRateUsCounterKey, ++count).apply();
        if (count % 3 == 0 && !isFinishing()) new RateUsDialog(this).show();
    }

    public boolean isVPNServiceRunning() {
        return App.isRunning;
    }

    /** Follows the VPN: the app-wide flags, and the not-connected notification while it is down. */
    @Override
    public void updateState(ConnectionStatus level, String profileName) {
        // App.isConnected still holds the previous state, so the tests below see changes: becoming
        // connected sets connectedSince, and leaving connected counts a finished connection.
        boolean wasConnected = App.isConnected;
        App.isConnected = level == ConnectionStatus.LEVEL_CONNECTED;
        // isRunning is true for every level except not connected, connecting included.
        App.isRunning = level != ConnectionStatus.LEVEL_NOTCONNECTED;
        if (App.isConnected && !wasConnected) connectedSince = SystemClock.elapsedRealtime();
        if (wasConnected && !App.isConnected) countConnectionForRating();
        // The status service runs in the foreground only while the VPN is fully down. It is
        // stopped once connected and left as it is while connecting.
        Intent status = new Intent(this, VpnStatusService.class);
        if (App.isConnected) {
            stopService(status);
        } else if (!App.isRunning) {
            ContextCompat.startForegroundService(this, status);
        }
    }
}
