package android.support.customtabs.trusted.pFe;

/**
 * Every field is public, static and not final, so any code can reassign it and every later reader
 * sees the new text. None are compile-time constants, so callers read the current value at run
 * time. Fields with equal text stay separate: cUIycBjvL and wBGdXgJsrn both hold "<this>", and
 * changing one leaves the other as it is. Several values are fragments meant for joining, so their
 * edge spaces and punctuation matter. KNdZ followed by 5 gives "Logging Event with event code :
 * 5", and bcGxzPAcRq and vMtVMGF differ only in where the space sits. YarIJvylRdrw ends in two
 * spaces, which carry into any joined text. PNLmcQeePZlovop zero-pads an integer to at least two
 * digits, so 7 formats as "07" and 123 stays "123". tCMZBiZpAenWk holds the regex \s+, one or more
 * whitespace characters, so splitting "a  b" on it yields "a" and "b" with no empty piece between
 * them.
 */
public class aBJwzwAaGgq {

    // Null Single Source Message
    public static String BLQSJk = "The mapper returned a null SingleSource";

    // Firebase App Name
    public static String BpOjwcE = "FirebaseApp";

    // Chrome OS Name
    public static String CAZdIVKXtRj = "CHROMEOS";

    // End Minute Range Message
    public static String CTZWcCDU = "End minute must be in range [0, 59].";

    // ISO Name
    public static String FIdrMozJHSDWJRC = "ISO";

    // Ad Shield Signal Timeout Key
    public static String GNJYyhOguWSa = "gads:ad_shield_signal_timeout_duration_in_ms";

    // Executor Null Message
    public static String ICGXI = "Executor was null.";

    // Closed State
    public static String JXyrTInKs = "closed";

    // Logging Event Prefix
    public static String KNdZ = "Logging Event with event code : ";

    // Subject To GDPR Key
    public static String KqVIjqXjFl = "IABConsent_SubjectToGDPR";

    // Interstitial Type
    public static String MsCIH = "interstitial";

    // AVC MIME Type
    public static String OlNMXKkNyPTK = "video/avc";

    // Two Digit Format
    public static String PNLmcQeePZlovop = "%02d";

    // Seen Exceptions Key
    public static String QXdpKncWxEeBRX = "seenExceptions";

    // System Properties Error Message
    public static String RmvhJPNKmKzwU = "SystemProperties.get() threw an exception";

    // Array Base Offset Name
    public static String TkxmZojPnDjRK = "arrayBaseOffset";

    // Action Bar Overlay Message
    public static String VkcfnWFmM = "You should now use the AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY id when requesting this feature.";

    // Close Bracket
    public static String WGzvaKk = "]";

    // Window Name
    public static String XLKcIxeSiVLeL = "window";

    // No Widget Prefix
    public static String YarIJvylRdrw = "no widget for  ";

    // Shared Element Transition Message
    public static String ZFfriCsmZwyT = " as neither fragment has set a Transition. In order to run a SharedElementTransition, you must also set either an enter or exit transition on a fragment involved in the transaction. The sharedElementTransition will run after the back gesture has been committed.";

    // Saved State Restarter Name
    public static String ZQPdCZfuWdh = "androidx.savedstate.Restarter";

    // Measurement On Connected Name
    public static String ZQdP = "MeasurementServiceConnection.onConnected";

    // ZZN Name
    public static String apamnGCq = "zzn";

    // Close Paren Space
    public static String bcGxzPAcRq = ") ";

    // This Placeholder
    public static String cUIycBjvL = "<this>";

    // ISO 9797 ALG3 Padding
    public static String covkWM = "ISO9797ALG3WITHISO7816-4PADDING";

    // Simple Exo Player Init Prefix
    public static String dRwd = "SimpleExoPlayerAdapter initialize ";

    // Negative Length Message
    public static String eVLekvN = "Can't have a negative input length!";

    // Native Display Name
    public static String eVteSs = "nativeDisplay";

    // Long Not Supported Message
    public static String fEoBstSPJm = "Long not supported";

    // Attestation Token Enabled Key
    public static String iCTm = "gads:attestation_token:enabled";

    // McEliece SHA512 Cipher Name
    public static String iIaNMMikTFcR = "Cipher.McEliecePointchevalWithSHA512";

    // Success Result Prefix
    public static String jByyitSonQTs = "SUCCESS, result=[";

    // List Preference Message
    public static String jeuTq = "ListPreference requires an entries array and an entryValues array.";

    // Signal Generator Interface
    public static String jzdKVEXDdEOzc = "com.google.android.gms.ads.internal.signals.ISignalGenerator";

    // AES CTR Key Message
    public static String kNNQsM = "Only version 0 keys inner AES CTR keys are accepted";

    // Gionee Device Model
    public static String mlDFkf = "GIONEE_WBL5708";

    // ECB Mode
    public static String nOZNhpjzMuJOB = "ECB";

    // No Requests Message
    public static String pXYIqEJ = "Could not deliver value due to lack of requests";

    // TSSE Name
    public static String puUTqgjlHiHa = "TSSE";

    // Create Async Name
    public static String qRFPiW = "createAsync";

    // TLS ECDHE ECDSA Null SHA
    public static String qlKJVg = "TLS_ECDHE_ECDSA_WITH_NULL_SHA";

    // Server Name
    public static String rSWSAPdVkdrWbQR = "server";

    // Source Name
    public static String rocArMeDHYbt = "source";

    // CMR Name
    public static String szmOpZIeIzQ = "cmr";

    // Whitespace Regex
    public static String tCMZBiZpAenWk = "\\s+";

    // Result Transform Message
    public static String uNksRaBbKeMUsB = "Operation not supported on PendingResults generated by ResultTransform.createFailedResult()";

    // Kotlin Collection Name
    public static String ujljLOgxRM = "kotlin.collections.Collection";

    // Missing Identifier Message
    public static String vCkUHhFYREsnkj = "Missing required properties: identifier";

    // Space Close Paren
    public static String vMtVMGF = " )";

    // On Removed Name
    public static String vyMClTtzOz = "onRemoved";

    // This Placeholder
    public static String wBGdXgJsrn = "<this>";

    // PBE With SHA And 128-bit AES Alias
    public static String xGUJvGnyLTnS = "Alg.Alias.AlgorithmParameters.PBEWITHSHAAND128BITAES-CBC-BC";

    // App ID Key
    public static String xiguAYIfhYwBX = "app_id";
}
