/*
 * Stores yet another pool of text values as public static, reassignable fields through @JvmField
 * on the companion object. The class holds no logic, and each field is independent of the others.
 * Since none is const, readers get the field's current value at run time rather than a copy fixed
 * at compile time.
 */
package io.reactivex.rxjava3.subjects.JOl

class WeiR {
    companion object {
        @JvmField var AMQja = "c80TveimhHTg47yq+ca1w6vXt+JXULmGO8Nz62+yMN8="
        @JvmField var CSBrw = "native_ad_view_holder_delegate"
        @JvmField var ChPHw = "dir"
        @JvmField var CnPNhqZP = ""
        @JvmField var EHT = "SEED"
        @JvmField var Egwt = "run is null"
        @JvmField var GwfRU = "MX6"
        @JvmField var HGsLl = "Alg.Alias.Signature.GOST3411WithGOST3410"
        @JvmField var HtnHc = "advertising"
        @JvmField var KTQyGpWd = "dynamite_version"
        /**
         * Holds a period followed by a newline character, so text built with it ends a sentence
         * and continues on the next line.
         */
        @JvmField var KTuGNPXBJdF = ".\n"
        @JvmField var LcVabburiPG = "fromIndex (0) is greater than toIndex ("
        @JvmField var LuHKovidOt = "zUKUGG1J4yK7pnB9K1G7a+rMPaRfdLvCWmWciVr52bCNv8jFIuRDvr12EhyQDayB"
        @JvmField var NCTyrSTYpGduqxt = "com.google.android.gms.ads.internal.formats.client.IOnUnifiedNativeAdLoadedListener"
        @JvmField var Ohw = "01"
        @JvmField var QAJolgKZOmsKCH = "rt"
        @JvmField var QhEStbym = "ConstraintLayoutStates"
        @JvmField var RtHMsQmm = "com.google.android.gms.nearby.bootstrap.service.NearbyBootstrapService.START"
        @JvmField var SBFZdRgPJ = "Invalid IPv6 arpa address: "
        @JvmField var SOPtLXbxMBC = "1"
        @JvmField var SrzSjjmgDh = "kotlinx.coroutines.scheduler.max.pool.size"
        @JvmField var SzLCIAneiNxriY = "main_event_params"
        /**
         * The %s comes before the method text, so String.format with one argument places that
         * argument in front, turning Foo into Foo.serviceInjector() returned null.
         */
        @JvmField var TSqmVVOZEZ = "%s.serviceInjector() returned null"
        @JvmField var UFsQWmwtYupuw = "Failed to obtain X.509 CertificateFactory"
        @JvmField var UiAuRs = "19.2.1"
        @JvmField var VRYmpxfzmagZ = "Is limited to 6h"
        @JvmField var YQvhgEU = "trigger_timeout"
        @JvmField var bicnvGGjGre = "com.android.vending"
        @JvmField var brkvltuLiyZM = "2.5.29.23"
        @JvmField var dDsAvbYlYSQ = "call to 'resume' before 'invoke' with coroutine"
        @JvmField var edvnCJlecS = "="
        @JvmField var esVapMaeqq = "Leftfield"
        @JvmField var hyhXdsYIq = "FLOW_CONTROL_ERROR"
        @JvmField var mXn = "WRITE"
        @JvmField var oLPElzKIR = "frames"
        @JvmField var oMxCDIXDyys = "BC"
        @JvmField var opiemaqQHfyCgh = "service_esmobile"
        @JvmField var pbarOGzvR = "fraction"
        @JvmField var qxsvXndMIyWz = "non_malicious_reporting_enabled"
        @JvmField var rAUhPoJMT = "Persisted config not initialized. Not logging error/warn"
        @JvmField var rBFAqtHAKE = "android.support.customtabs.action.CustomTabsService"
        /**
         * A closing brace followed by a newline character, so whatever is appended after it starts
         * on a fresh line.
         */
        @JvmField var sHdaMrWqMcdyP = "}\n"
        @JvmField var tpiK = ") is less than 0."
        @JvmField var uEaYoVwHAgg = "External "
        /**
         * Names a standard charset that every Java platform must support, so Charset.forName with
         * this value does not throw.
         */
        @JvmField var udyKUbGgOgDCCMO = "UTF-8"
        @JvmField var wRHiebIhDVX = "ActivityResultRegistry"
        @JvmField var xLqZ = "gads:http_assets_cache:time_out"
        @JvmField var zWJMQVaYnddn = "timeToLiveMillis"
    }
}
