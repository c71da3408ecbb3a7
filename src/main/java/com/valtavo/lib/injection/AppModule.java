/*
 * Provides the app-wide objects: the Application as Context, Gson, preferences, the Room database
 * with its two DAOs, and the repository. Gson, the database and the repository are singletons
 * within AppComponent. Preferences and SettingPreferences are built anew for each injection. The
 * repository also takes ApiService and OkHttpClient, which NetworkModule provides.
 */
package com.valtavo.lib.injection;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.google.gson.Gson;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.data.repo.RepositoryImpl;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

@Module
public class AppModule {

    @Provides
    static Context provideContext(Application application) {
        return application;
    }

    @Provides
    @Singleton
    static Gson provideGson() {
        return new Gson();
    }

    @Provides
    static Preferences providePreferences(Context context) {
        return new Preferences(context);
    }

    @Provides
    static SettingPreferences provideSettingPreferences(Context context, Gson gson) {
        return new SettingPreferences(context, gson);
    }

    @Provides
    @Singleton
    static VpnDB provideDatabase(Context context) {
        // When the schema version changes and no migration exists, Room drops and recreates
        // vpn.db, losing its rows, instead of throwing.
        return Room.databaseBuilder(context, VpnDB.class, "vpn.db").fallbackToDestructiveMigration().build();
    }

    @Provides
    static VpnDao provideVpnDao(VpnDB db) {
        return db.getVpnDao();
    }

    @Provides
    static HistoryDao provideHistoryDao(VpnDB db) {
        return db.getHistoryDao();
    }

    @Provides
    @Singleton
    static Repository provideRepository(Context context, ApiService apiService, VpnDao vpnDao,
            HistoryDao historyDao, Preferences preferences, OkHttpClient client) {
        // Built once, so every injection point shares this repository and the DAOs and preferences
        // it was created with.
        return new RepositoryImpl(context, apiService, vpnDao, historyDao, preferences, client);
    }
}
