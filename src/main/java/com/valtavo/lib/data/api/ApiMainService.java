package com.valtavo.lib.data.api;

/**
 * The backend's second host; the app makes no calls to it yet.
 */
public interface ApiMainService {
}
