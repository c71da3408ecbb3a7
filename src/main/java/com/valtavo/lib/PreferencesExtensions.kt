/*
 * Writes one long synchronously and returns whether commit succeeded.
 */
package com.valtavo.lib

import android.content.SharedPreferences

fun SharedPreferences.saveLongWithCommit(key: String, value: Long): Boolean =
    edit().putLong(key, value).commit()
