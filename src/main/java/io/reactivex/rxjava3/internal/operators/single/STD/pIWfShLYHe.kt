/*
 * Keeps another set of text values as public static fields through @JvmField on the companion
 * object. Each field is a var whose current value is read at run time, and any code with access to
 * the class can replace it. The class declares no behavior and its fields stand alone, so no
 * initialization or call order matters between them.
 */
package io.reactivex.rxjava3.internal.operators.single.STD

class pIWfShLYHe {
    companion object {
        @JvmField var BgBUqlbaEEee = "Ending execution of operations from "
        @JvmField var CfBmGrs = "options"
        @JvmField var EDcwsAjVSE = "cursorFactory"
        @JvmField var ETrhDyKnyob = "audio/g711-mlaw"
        @JvmField var EyfWpTZBlJGfBIc = "Cannot encode a second value in the ValueEncoderContext"
        @JvmField var FQOGBspeVmFnsow = "Null sdkVersion"
        @JvmField var GcxsLDpuOgO = "bs"
        /**
         * The escaped dollar makes the value the literal Build$VERSION. That is the JVM
         * binary-name form of a nested class, which Class.forName expects in place of the dotted
         * source name.
         */
        @JvmField var GkKHTzRFDasbU = "android.os.Build\$VERSION"
        @JvmField var HLMBpPmCgTf = "XChaCha20Poly1305 key must be constructed with key of length 32 bytes, not "
        @JvmField var HWaQlKRLCjJAZT = ")"
        @JvmField var KGXxtxoIzJ = "EOF found when length expected"
        @JvmField var KIPlRCxjRdZmhfn = "Acid Jazz"
        @JvmField var LJXQdRbwq = ".immediate"
        @JvmField var Okzwzuxlb = "Result is not available. Check that isDone() returns true before calling get()."
        @JvmField var PCcET = ". Please switch to AndroidX Transition 1.5.0 or higher to enable seeking."
        /**
         * Read as a regular expression under a full match such as Regex.matches, this accepts one
         * or more ASCII digits followed by s, so 30s matches while 1.5s and a bare s do not.
         */
        @JvmField var SEpzGrHGyKj = "[0-9]+s"
        @JvmField var WUoCyWMALBsCTe = "delegate"
        @JvmField var YNsUjkWmzlfx = "ImageUniqueID"
        @JvmField var aloqli = "getSupportFragmentManager(...)"
        @JvmField var buhGAukJE = "ENTRANCE_ON_PREPARED"
        @JvmField var cMUVHRWWxIoQufF = "serialized_npa_metadata"
        @JvmField var cvkWFmtdils = "com.google.android.gms.ads.internal.formats.client.IOnCustomTemplateAdLoadedListener"
        @JvmField var dXkrYyIIXkv = ", manufacturer="
        @JvmField var eaieRQw = "type.googleapis.com/google.crypto.tink.HmacKey"
        @JvmField var fpd = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method."
        @JvmField var ghZ = "cachedSrc"
        @JvmField var iHFTunjhMdXbvO = "null cannot be cast to non-null type kotlin.coroutines.SuspendFunction0<R of kotlinx.coroutines.selects.SelectImplementation>"
        @JvmField var ifInxqetaVU = "}"
        @JvmField var pGe = "java.util.Collection"
        @JvmField var rQMtPHShqiVfs = "GridLayoutManager"
        @JvmField var sJSHPjOOwTk = "2.5.4.10"
        /**
         * The doubled backslash in the source stores a single backslash character in the value.
         */
        @JvmField var tJcODtXuvlkEepG = " \"':;<=>@[]^`{}|/\\?#"
        @JvmField var uJfQ = "<"
        @JvmField var usSZWLbdvBl = "PBEWITHHMACSHA"
        @JvmField var vnzIkpyMyDRSmWP = "activity"
        @JvmField var whWXqWhZqfQmg = "db"
        @JvmField var xOUV = "ValueTimeMark(reading=0)"
        @JvmField var yXOEHYLKGfBedh = "Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit."
        @JvmField var zExW = "View can not be anchored to the the parent CoordinatorLayout"
        @JvmField var zSTrrfyuVnrGU = "NewSubfileType"
    }
}
