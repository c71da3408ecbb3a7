package com.valtavo.lib.injection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.data.api.ApiService;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client and backend services. Every request carries the request key (App.keyBytes) once
 * one is set.
 */
@Module
public class NetworkModule {

    private static OkHttpClient client;

    @Provides
    public static synchronized OkHttpClient provideOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        byte[] key = App.keyBytes;
                        if (key != null && key.length > 0) {
                            request = request.newBuilder()
                                    .header("X-Key", Base64.encodeToString(key, Base64.NO_WRAP)).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return client;
    }

    public static Retrofit provideRetrofit(OkHttpClient client, String baseUrl, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // Callbacks run on the main thread, where the callers touch views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** The service at the backend URL stored so far; the splash replaces it once settings are in. */
    @Provides
    @Singleton
    static ApiService provideApiService(OkHttpClient client, Preferences preferences, Gson gson) {
        String url = preferences.getBaseUrl();
        // Before the first start stores the reserve URLs there is no backend URL yet.
        if (HttpUrl.parse(url) == null) url = "http://localhost/";
        return provideRetrofit(client, url, gson).create(ApiService.class);
    }

    /** The key of the Google-auth mode. */
    public static void initKey(Context context, String key) {
        App.keyBytes = key.getBytes(StandardCharsets.UTF_8);
        App.keyLoaded = true;
    }

    /** The key of the default mode: the app's package name. */
    public static void initDefaultKey(Context context) {
        initKey(context, context.getPackageName());
    }
}
