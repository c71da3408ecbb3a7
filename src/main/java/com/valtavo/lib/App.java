package com.valtavo.lib;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.data.pojo.Server;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Base Application: the app-wide state the screens share, and the Dagger injector that activities
 * and fragments are injected from. A flavor (MyApp) sets its values in configure and builds the
 * component in onCreate.
 */
public abstract class App extends Application implements HasAndroidInjector {

    public static final String TAG = "VPN";
    public static final String MANUAL_DIAGNOSTICS_TEXT =
            "Checks each protocol by bringing the tunnel up, then measures IP, ping, download and upload.";

    public static App instance;
    public static Context appContext;

    public static String language = "en";
    public static String versionName = "";
    public static boolean debugEnabled;
    /** The backend's name for this app: settings are "<appKey>-settings", stats "stat/<appKey>". */
    public static String appKey = "turkey";

    public static boolean firestoreMode;
    public static boolean useGoogleAuth;
    public static byte[] keyBytes;
    public static boolean keyLoaded;
    public static boolean sessionStarted;
    public static boolean settingsLoaded;
    public static boolean splashStarted;
    public static String statusMessage = "";
    public static boolean errorOccurred;

    public static Server selectedServer;
    public static boolean serverSelectionChanged;
    public static boolean isConnected;
    public static boolean isRunning;
    public static boolean showSelectedServer = true;
    public static boolean mirrorSwitches;
    public static boolean timerAnimationEnabled = true;

    public static InterstitialAd interstitialAd;
    public static RewardedAd rewardedAd;
    public static CloseAppDialog closeAppDialog;
    public static String encodedAdvertisingId;
    public static String oneMonthSkuDetails;
    public static kotlin.Triple subscriptionData;

    public long delayMillis;
    public long intervalMillis;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The advertising id lookup blocks, so it runs on a worker.
        new Thread(new AdLoadTask(this, 2)).start();
    }

    /** Sets the flavor's language, version name and debug flag. */
    public abstract void configure();

    /** The name of this process, or null when it is not found. */
    public abstract String getProcessName(App app);

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) instance.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
