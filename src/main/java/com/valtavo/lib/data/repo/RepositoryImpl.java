/*
 * Implements Repository by sending each call to one store. Base, manual, reserve and local URLs
 * and the pro state live in SharedPreferences. Device registration, code activation and the server
 * list go through the swappable Retrofit ApiService. Ad settings, stats and shortcode come from
 * Firestore documents, and servers are cached in Room through VpnDao. The server list is fetched
 * from the API first and falls back to the Room copy, which only saveServers refreshes.
 */
package com.valtavo.lib.data.repo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.webkit.URLUtil;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ApiMainService;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.ReserveUrls;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.pem.PemGenerationException;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The Repository over the backend (Retrofit), its Firestore fallback, the Room database and the
 * stored addresses and pro state.
 */
public class RepositoryImpl
implements Repository
{
    public ApiMainService apiMainService;
    public ApiService apiService;
    public final Context context;
    public final HistoryDao historyDao;
    public final OkHttpClient httpClient;
    public final Preferences preferences;
    public final SettingPreferences settingPreferences;
    public final VpnDao vpnDao;
    /**
     * Shared Gson used to read and write the URL lists that are stored as JSON strings.
     */
    private final Gson gson = new Gson();
    /**
     * Null until initFirestore or the first document read. disableFirestore sets it back to null,
     * and the next read fetches the instance again.
     */
    private FirebaseFirestore firestore;

    /**
     * settingPreferences is a separate instance built with its own Gson, apart from preferences.
     */
    public RepositoryImpl(final Context context, final ApiService apiService, final VpnDao vpnDao, final HistoryDao historyDao, final Preferences preferences, final OkHttpClient httpClient) {
        this.context = context;
        this.apiService = apiService;
        this.vpnDao = vpnDao;
        this.historyDao = historyDao;
        this.preferences = preferences;
        this.httpClient = httpClient;
        settingPreferences = new SettingPreferences(this.context, new Gson());
    }

    @Override
    public String getBaseUrl() {
        return preferences.getBaseUrl();
    }

    @Override
    public void resetBaseUrl() {
        // Clears both the manual URL and the stored base URL. useDefaultUrl below clears only the
        // base URL and keeps the manual one.
        preferences.prefs.edit().remove("key_manual_url").remove("key_base_url").apply();
    }

    @Override
    public void useDefaultUrl() {
        preferences.prefs.edit().remove("key_base_url").apply();
    }

    @Override
    public ReserveUrls getReserveUrls() {
        return readUrls("key_reserve_urls");
    }

    @Override
    public ReserveUrls getLocalUrls() {
        return readUrls("key_local_urls");
    }

    private ReserveUrls readUrls(String key) {
        // A missing key is read as "{}", which Gson may turn into an object whose urls is null.
        // That null is replaced by an empty list, so callers can always iterate and add to the
        // result.
        ReserveUrls urls = gson.fromJson(preferences.prefs.getString(key, "{}"), ReserveUrls.class);
        if (urls.urls == null) urls.urls = new ArrayList<>();
        return urls;
    }

    @Override
    public void setReserveUrls(String urls) {
        ReserveUrls reserve;
        // Accepts either a JSON object or a plain list. Text starting with { is parsed as
        // ReserveUrls. Other text is split on runs of commas, semicolons and whitespace, and empty
        // pieces are dropped: "a.com, b.com;c.com" gives [a.com, b.com, c.com], and ",a.com" gives
        // [a.com]. A null argument throws NullPointerException at trim.
        String text = urls.trim();
        if (text.startsWith("{")) {
            reserve = gson.fromJson(text, ReserveUrls.class);
        } else {
            List<String> list = new ArrayList<>();
            for (String url : text.split("[,;\\s]+")) {
                if (!url.isEmpty()) list.add(url);
            }
            reserve = new ReserveUrls(list);
        }
        preferences.prefs.edit().putString("key_reserve_urls", gson.toJson(reserve)).apply();
    }

    @Override
    public void replaceReserveUrl(String url) {
        // Only http or https URLs pass URLUtil.isNetworkUrl. Anything else throws before the
        // preferences are touched.
        if (!URLUtil.isNetworkUrl(url)) throw new IllegalArgumentException("Not a URL: " + url);
        preferences.prefs.edit().putString("key_base_url", url).apply();
    }

    @Override
    public void setManualUrl(String url) {
        preferences.prefs.edit().putString("key_manual_url", url).apply();
    }

    @Override
    public void saveManualUrl(String url) {
        // Adds url to the local list only if it is not there yet, then saves it together with the
        // manual URL in one commit. The commit blocks until the data is written, unlike the apply
        // calls elsewhere.
        ReserveUrls local = getLocalUrls();
        if (!local.urls.contains(url)) local.urls.add(url);
        preferences.prefs.edit().putString("key_manual_url", url)
                .putString("key_local_urls", gson.toJson(local)).commit();
    }

    @Override
    public void setApiService(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void setKeyMode(int mode) {
        preferences.prefs.edit().putInt("key_key_mode", mode).apply();
    }

    @SuppressLint("HardwareIds")
    @Override
    public Completable registerDevice(boolean force) {
        Map<String, Object> device = new HashMap<>();
        // The request body carries ANDROID_ID, the package name, App.versionName and the force
        // flag, and is passed to the API unchanged.
        device.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        device.put("package", context.getPackageName());
        device.put("version", App.versionName);
        device.put("force", force);
        return apiService.registerDevice(device);
    }

    @Override
    public Single<CodeActivationResponse> activateCode(String code) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return apiService.activateCode(body);
    }

    @Override
    public void initFirestore() {
        firestore = FirebaseFirestore.getInstance();
    }

    @Override
    public void disableFirestore() {
        firestore = null;
    }

    /**
     * Wraps a blocking Firestore read in a Single, so the read runs on the subscriber's thread
     * when subscribed. Tasks.await throws if called on the main thread and gives up with
     * TimeoutException after 20 seconds. A document that does not exist fails the Single with
     * IllegalStateException.
     */
    private Single<DocumentSnapshot> document(String collection, String id) {
        return Single.fromCallable(() -> {
            if (firestore == null) initFirestore();
            DocumentSnapshot snapshot = Tasks.await(firestore.collection(collection).document(id).get(), 20, TimeUnit.SECONDS);
            if (!snapshot.exists()) throw new IllegalStateException("No document " + collection + "/" + id);
            return snapshot;
        });
    }

    @Override
    public Single<AdSettings> getFirestoreSettings() {
        // The document id is the app key plus "-settings"; an app key of abc reads
        // settings/abc-settings.
        return document("settings", App.appKey + "-settings").map(snapshot -> snapshot.toObject(AdSettings.class));
    }

    @Override
    public Single<Map<String, Object>> getFirestoreStat() {
        // The stat and shortcode documents both use the bare app key as id and are returned as raw
        // field maps.
        return document("stat", App.appKey).map(DocumentSnapshot::getData);
    }

    @Override
    public Single<Map<String, Object>> checkShortcode() {
        return document("shortcode", App.appKey).map(DocumentSnapshot::getData);
    }

    @Override
    public int getProState() {
        // Returns 0 when no state is stored. setProState uses commit, so the value is on disk
        // before it returns.
        return preferences.prefs.getInt("key_pro_state", 0);
    }

    @Override
    public void setProState(int state) {
        preferences.prefs.edit().putInt("key_pro_state", state).commit();
    }

    @Override
    public int getBillingProvider() {
        // Returns 1 when PemGenerationException reports that check as true for this context, and 0
        // otherwise.
        return PemGenerationException.isHuawei(context) ? 1 : 0;
    }

    @Override
    public Flowable<List<Server>> getServers(boolean refresh) {
        // Tries the API first. On any API error it reads the Room copy and emits it, but if that
        // copy is empty it re-emits the original API error. A successful API result is not saved
        // here; callers pass it to saveServers.
        return apiService.getServers().toFlowable()
                .onErrorResumeNext((Throwable error) -> vpnDao.getServers().toFlowable()
                        .flatMap(stored -> stored.isEmpty() ? Flowable.error(error) : Flowable.just(stored)));
    }

    @Override
    public void saveServers(List<Server> servers) {
        // The list is copied before the asynchronous work starts, so later changes to the caller's
        // list do not change what gets inserted. The copy is also the ArrayList type that
        // insertServers requires.
        ArrayList<Server> copy = new ArrayList<>(servers);
        // The delete and the insert are two separate DAO calls on the io scheduler, so a read that
        // falls between them sees an empty table. Errors are only printed.
        Completable.fromAction(() -> {
            vpnDao.deleteAllServers();
            vpnDao.insertServers(copy);
        }).subscribeOn(Schedulers.io()).subscribe(() -> { }, Throwable::printStackTrace);
    }
}
