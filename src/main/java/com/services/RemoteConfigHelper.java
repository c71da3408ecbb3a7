/*
 * Wraps Firebase Remote Config. init must run before fetch, because it assigns the instance and
 * registers a default for "config". fetch activates the fetched values, then hands the "config"
 * string to successListener, or the task's exception to failureListener.
 */
package com.services;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

/**
 * Fetches the app's remote config ("config", a JSON text) without blocking the start.
 */
public class RemoteConfigHelper {

    public interface RemoteConfigHelperCompleteListener {
        void onComplete(String config, Throwable error);
    }

    public interface RemoteConfigHelperFailureListener {
        void onFailure(Throwable error);
    }

    public RemoteConfigHelperCompleteListener successListener;
    public RemoteConfigHelperFailureListener failureListener;
    private FirebaseRemoteConfig remoteConfig;

    public void init() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(Collections.singletonMap("config", ""));
    }

    public void fetch(Activity activity) {
        // Registered against the activity, so the callback is dropped once that activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                // Either listener may be null, and the result is then dropped.
                if (successListener != null) successListener.onComplete(remoteConfig.getString("config"), null);
            } else if (failureListener != null) {
                failureListener.onFailure(task.getException());
            }
        });
    }
}
