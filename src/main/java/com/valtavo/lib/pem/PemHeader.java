package com.valtavo.lib.pem;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The advertising id as the backend takes it: Base64 of its UTF-8 bytes, on one line. */
public final class PemHeader {

    private PemHeader() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
