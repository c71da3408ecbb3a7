package com.valtavo.lib.util;

import android.os.Handler;
import android.os.Looper;

import com.valtavo.lib.data.pojo.Signal;

import java.net.InetAddress;
import java.util.List;

/**
 * Pings hosts one after another (the calling thread waits) and tells the listener on the main
 * thread: the time in ms, or -1 for a host that doesn't answer.
 */
public class PingHelper {

    public interface Listener {
        void onPing(String url, long ping);

        void onFinished();
    }

    private static final int TIMEOUT_MS = 2000;

    public static void pingHosts(List<String> urls, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        for (String url : urls) {
            long ping = ping(url);
            main.post(() -> listener.onPing(url, ping));
        }
        main.post(listener::onFinished);
    }

    /** The answer time of the url's host, or -1. */
    public static long ping(String url) {
        String host = url.replaceFirst("^[a-z]+://", "").replaceFirst("[:/].*$", "");
        try {
            long start = System.nanoTime();
            if (!InetAddress.getByName(host).isReachable(TIMEOUT_MS)) return -1;
            return Math.max(1, (System.nanoTime() - start) / 1_000_000);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The signal a ping stands for. */
    public static Signal signalOf(long ping) {
        if (ping < 0) return Signal.BAD;
        if (ping < 50) return Signal.FAST;
        if (ping < 150) return Signal.HIGH;
        if (ping < 300) return Signal.MEDIUM;
        return Signal.LOW;
    }
}
