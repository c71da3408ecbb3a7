/*
 * Holds a flat pool of string values as public static, mutable fields: the companion object with
 * @JvmField turns each entry into a static field on lzwgTZq, read from both Java and Kotlin as
 * lzwgTZq.name with no getter in between. Because every entry is a var rather than a const,
 * readers fetch the field's current value at run time instead of an inlined literal. Any
 * assignment elsewhere therefore changes what all later readers see. No code in the class reads or
 * links the fields, and they share no state beyond the class itself.
 */
package dagger.QX

class lzwgTZq {
    companion object {
        @JvmField var AqQpVLkcQMgsD = "auto"
        @JvmField var CULTcjjtMCpQDU = "GM1911"
        @JvmField var CVeMags = "Receiving npa decision in the past, ignoring."
        /**
         * Holds one %s placeholder, so String.format with a single argument fills it; an argument
         * of abc yields projects/abc/installations.
         */
        @JvmField var DmTkakhdDrltE = "projects/%s/installations"
        @JvmField var EXjR = "com.google.android.gms.ads.internal.formats.client.IShouldDelayBannerRenderingListener"
        /**
         * Has the same one-character value as xCVjnVWdafds, but the two are separate fields, so
         * reassigning one leaves the other unchanged.
         */
        @JvmField var FDYfTldKNZUUHs = "]"
        @JvmField var FMSXnZfpUIHE = "gads:signals:ad_id_info:enabled"
        @JvmField var FVbwOwnQIDeAN = "zzc"
        @JvmField var GmqzHhFc = "mContext="
        @JvmField var IDtgbK = "call to 'resume' before 'invoke' with coroutine"
        @JvmField var IQPCohFz = "Operation is not supported for read-only collection"
        @JvmField var ImsIgCVVeGB = "is_gma"
        @JvmField var JxxlduqkTlcTDe = "Lower precedence consent source ignored, proposed source"
        @JvmField var KqCizGX = "}"
        @JvmField var LByKMaGI = "gads:wire_interstitial_listener_after_request:enabled"
        @JvmField var LpTfRdgUQxx = "ByteSource.empty()"
        @JvmField var LvHSYLpTxBaw = "layout_marginEnd"
        @JvmField var MMytDupoloF = "hmac-sha384."
        @JvmField var NsY = "Alg.Alias.MessageDigest.GOST-3411"
        /**
         * The backslash escapes the dollar sign, so the stored value is the literal text this$0
         * rather than a string template.
         */
        @JvmField var TMdBgEBoADBt = "this\$0"
        @JvmField var TlFqHsoh = "Unset color transfer"
        @JvmField var VKqV = " generatorType"
        @JvmField var VWdONfSS = "ctv"
        @JvmField var VezZDZDqH = "Unknown focus change type: "
        @JvmField var VziSq = ") and Xing frame ("
        @JvmField var WlG = "UNKNOWN"
        @JvmField var XYyXnFbNmx = "country"
        @JvmField var aOwGawLkV = "power"
        @JvmField var avUiPVpfuP = "com.google.android.gms.ads.internal.reward.client.IRewardedAdSkuListener"
        @JvmField var dVK = "numAudioBytes is capped by AudioBytes.MAX_SIZE = 10"
        @JvmField var fGgIfGw = "user"
        @JvmField var fJAoN = ":"
        @JvmField var gYZ = "log"
        @JvmField var hEpaJvgoBcIx = "Error deleting application data. appId, error"
        @JvmField var haYODYXfUJJqc = "DOCUMENT_START_SCRIPT:1"
        @JvmField var kPMsapYyqTNCG = "eventTimeMs"
        @JvmField var ldpcHJgCLz = "watermark"
        @JvmField var lskyHwNJ = "SHA512WITHRSAENCRYPTION"
        @JvmField var nbfYHvWMZwWhz = "predicate"
        @JvmField var nfslWiSmzLIZXrs = "Padding character %s was already in alphabet"
        @JvmField var oCdt = "1.2.840.113549.1.9.16.3.7"
        /**
         * Ends with a space, so a value appended by concatenation stays separated from the word
         * was.
         */
        @JvmField var oFeLUacHOFDN = "index >= 0 required but it was "
        @JvmField var oaCgvT = "ListPreferenceDialogFragment.entries"
        @JvmField var rFkPAX = "translationZ"
        @JvmField var rnwVwcrUvfGN = "ADMOB"
        @JvmField var sBV = "line"
        @JvmField var sFT = "it"
        @JvmField var tIEM = "trustManager"
        @JvmField var uJTBNZUpCy = "com.google.android.play.core.expressintegrityservice.BIND_EXPRESS_INTEGRITY_SERVICE"
        @JvmField var vWNyBTQxs = "The nextSupplier returned a null Publisher"
        @JvmField var vZYxCr = "com.google.android.gms.ads.internal.request.IAdRequestService"
        @JvmField var wsaIXm = "USER_HOME"
        @JvmField var xCVjnVWdafds = "]"
        @JvmField var xHYFeHGlzCO = "mappings"
        @JvmField var xRcekc = "QUEUING"
        @JvmField var yCyd = "array"
        @JvmField var ykdUJMVebbGPxa = "\$PBEWithSHAAndDES3Key"
        @JvmField var yvYbTF = "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA"
    }
}
