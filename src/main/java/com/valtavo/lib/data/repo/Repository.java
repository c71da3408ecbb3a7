package com.valtavo.lib.data.repo;

import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ReserveUrls;
import com.valtavo.lib.data.pojo.Server;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

/**
 * The app's data: the backend (and its Firestore fallback), the addresses it is reached at, the
 * stored servers and the account's pro state.
 */
public interface Repository {

    /** The backend URL requests go to: the manual URL, else the current reserve URL. */
    String getBaseUrl();

    /** Forgets the manual URL and the replaced reserve URL. */
    void resetBaseUrl();

    /** Goes back to the first reserve URL. */
    void useDefaultUrl();

    ReserveUrls getReserveUrls();

    /** The URLs the user gave by `?manual=` links. */
    ReserveUrls getLocalUrls();

    /** Stores the reserve URLs: a JSON {"urls": [...]} or a list split by commas or spaces. */
    void setReserveUrls(String urls);

    /** Makes the given reserve URL the current one; throws for an invalid URL. */
    void replaceReserveUrl(String url);

    /** Uses the URL for this session. */
    void setManualUrl(String url);

    /** Stores the URL as the manual one and among the local URLs. */
    void saveManualUrl(String url);

    void setApiService(ApiService apiService);

    /** 1: requests use the forced key. */
    void setKeyMode(int mode);

    Completable registerDevice(boolean force);

    void initFirestore();

    void disableFirestore();

    Single<AdSettings> getFirestoreSettings();

    Single<Map<String, Object>> getFirestoreStat();

    Single<Map<String, Object>> checkShortcode();

    /** 1: pro, 0: free. */
    int getProState();

    void setProState(int state);

    /** 1: the store is not Google Play. */
    int getBillingProvider();

    /** The backend's servers, or the stored ones when it can't be reached. */
    Flowable<List<Server>> getServers(boolean refresh);

    void saveServers(List<Server> servers);

    /** Activates a PRO code for this device; an error answer carries an ErrorResponse body. */
    Single<CodeActivationResponse> activateCode(String code);
}
