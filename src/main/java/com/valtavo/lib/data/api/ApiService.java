/*
 * Retrofit endpoints relative to the backend's base URL: settings come back as a Call, the other
 * requests as RxJava Completable or Single.
 */
package com.valtavo.lib.data.api;

import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.Server;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The app's backend.
 */
public interface ApiService {

    /** name: "<appKey>-settings". */
    @GET("{name}")
    Call<AdSettings> getSettings(@Path("name") String name);

    /**
     * Completes without a body; the map is serialized as the request's JSON.
     */
    @POST("register")
    Completable registerDevice(@Body Map<String, Object> device);

    /**
     * Returns the whole server list in one response.
     */
    @GET("servers")
    Single<List<Server>> getServers();

    /** body: the code and the device id. */
    @POST("activate")
    Single<CodeActivationResponse> activateCode(@Body Map<String, Object> body);
}
