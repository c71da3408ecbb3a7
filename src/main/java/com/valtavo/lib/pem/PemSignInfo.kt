/*
 * Reads the signing certificates of a given package through PackageManager, digests each with
 * SHA-1 and returns the digests as uppercase hex strings, using toHex for the encoding. The lookup
 * only runs when the installer name recorded for this app has exactly 19 characters. On API 28 and
 * later it reads signingInfo and picks a certificate list through SigningInfoReader. Older
 * releases use the legacy signatures array.
 */
package com.valtavo.lib.pem

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import pk.signing.SigningInfoReader
import java.security.MessageDigest

class PemSignInfo(val context: Context) {

    companion object {
        @JvmStatic
        fun toHex(bytes: ByteArray): String {
            val hexChars = "0123456789ABCDEF".toCharArray()
            val hexArray = CharArray(2 * bytes.size)
            for (i in bytes.indices) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and encodes as
                // "FF". Without the mask, a negative value shifted with ushr would index far past
                // the 16-entry table.
                val v: Int = bytes[i].toInt() and 0xFF
                // For 0xAB, the high nibble 10 gives 'A' and the low nibble 11 gives 'B'. Each
                // input byte therefore fills exactly two chars, which is why the array has twice
                // the byte count.
                hexArray[i * 2] = hexChars[v ushr 4]
                hexArray[i * 2 + 1] = hexChars[v and 0x0F]
            }
            return String(hexArray)
        }
    }

    fun getSignatureHashes(packageName: String): List<String> {
        // Stays empty, and is returned as an empty list, when signingInfo or signatures come back
        // null.
        var res = emptyList<String>()
        val pm = context.packageManager
        // The installer is looked up for this app's own package, not for packageName. A null
        // installer fails the length check.
        val installer = pm.getInstallerPackageName(context.packageName)
        if (installer?.length == 19) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                    info?.let {
                        val apkContentsSigners =
                            if (info.hasMultipleSigners()) {
                                SigningInfoReader.getApkContentsSigners(info)
                            } else {
                                SigningInfoReader.getSigningCertificateHistory(info)
                            }

                        res = apkContentsSigners.map { signature ->
                            val md = MessageDigest.getInstance("SHA")
                            md.update(signature.toByteArray())
                            val digest = md.digest()
                            toHex(digest)
                        }
                    }
                } else {
                    val info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                    info.signatures?.let {
                        res = it.map { sign ->
                            val md = MessageDigest.getInstance("SHA")
                            md.update(sign.toByteArray())
                            val digest = md.digest()
                            toHex(digest)
                        }
                    }
                }
                return res
            } catch (ex: Exception) {
            }
        }
        // returned when the installer name check fails or the lookup throws
        return listOf("android.hardware.location.gps")
    }
}
