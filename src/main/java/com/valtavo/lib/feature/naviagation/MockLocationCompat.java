package com.valtavo.lib.feature.naviagation;

import android.location.Location;
import android.os.Build;

import androidx.annotation.RequiresApi;

/** Accuracies a mock fix carries (API 26 and later); a standing fix is sure of its speed and bearing. */
public final class MockLocationCompat {

    private MockLocationCompat() {
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void setSpeedAccuracy(Location location) {
        location.setSpeedAccuracyMetersPerSecond(0.1f);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void setBearingAccuracy(Location location) {
        location.setBearingAccuracyDegrees(0.1f);
    }
}
