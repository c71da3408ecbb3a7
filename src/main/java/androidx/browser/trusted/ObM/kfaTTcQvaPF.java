package androidx.browser.trusted.ObM;

/**
 * FqP is written in free-spacing form with # comments. It matches as its comments describe only
 * when compiled with Pattern.COMMENTS or an inline (?x); otherwise the spaces and comment text
 * must match literally. With that flag, group 1 is the parameter name and exactly one of groups 2,
 * 3 or 4 holds the value: single-quoted, double-quoted or bare. For charset = "utf-8"; group 1 is
 * charset and group 3 is utf-8. Backslash escapes inside quotes are kept as written, so a\"b keeps
 * its backslash. A bare value stops at whitespace or a semicolon, and the closing semicolon is
 * optional. Fields are public and not final, so a reassignment reaches every reader.
 */
public class kfaTTcQvaPF {

    // Not Connected State
    public static String BojZXurYhm = "not connected";

    // Resources Impl Error Message
    public static String EJJnSC = "Could not retrieve value from Resources#mResourcesImpl";

    // Work Progress Name
    public static String ExTvvh = "WorkProgress";

    // Param Regex
    public static String FqP = "\\s*(\\S+?) # Group 1: parameter name\n\\s*=\\s* # Match equals sign\n(?: # non-capturing group of options\n   '( (?: [^'\\\\] | \\\\. )* )' # Group 2: single-quoted\n | \"( (?: [^\"\\\\] | \\\\. )*  )\" # Group 3: double-quoted\n | ( [^'\"][^;\\s]* ) # Group 4: un-quoted parameter\n)\\s*;? # Optional end semicolon";

    // Exception Key
    public static String FvcMxgPyyEANP = "exceptionkey";

    // Empty Value
    public static String HgiC = "";

    // Abstract Future Name
    public static String InLgLfeQVDU = "com.android.billingclient.util.concurrent.AbstractResolvableFuture";

    // ZZAJ Name
    public static String JWFWrOC = "zzaj";

    // Boolean Cast Message
    public static String JwtPLLGKNSDE = "Statement cannot be cast as Boolean";

    // Dialog Style Message
    public static String LxSTwiStFv = "Setting style and theme for DialogFragment ";

    // E Name
    public static String MaWmjYBDoXXT = "e";

    // Topics Personalization Key
    public static String NtPgARCEzQl = "is_topics_ad_personalization_allowed";

    // Camellia Name
    public static String OHMDRrU = "CAMELLIA";

    // Pass Through Name
    public static String PesINv = "PASS_THROUGH";

    // Signal Error Code Key
    public static String QwRe = "signal_error_code";

    // HEIC MIME Type
    public static String RVJjZSt = "image/heic";

    // Top Right Close Button Key
    public static String RdZAvqqSmZTKKP = "gads:force_top_right_close_button:enabled";

    // Unresolved Name
    public static String Rfbvrtd = "<unresolved>";

    // Task Prefix
    public static String SoDgNCPOrNG = "task.";

    // SHA384 Name
    public static String TfKsCKmmuTkRip = "SHA-384";

    // Cause Prefix
    public static String ULt = "Cause (";

    // Ad Loader Builder Interface
    public static String UqbKhJQeR = "com.google.android.gms.ads.internal.client.IAdLoaderBuilder";

    // Saved State Suffix
    public static String VKdl = " into saved state";

    // Array Name
    public static String ZJqSd = "array";

    // SHA224 DSA Name
    public static String aVvBcrWWaJZ = "SHA224WITHDSA";

    // Simulator Name
    public static String bYvBmmgXXmpKId = "simulator";

    // Name Prefix Suffix
    public static String dKKm = " name-prefix\n";

    // Stale Trigger Message
    public static String fOvCNRf = "Deleted stale trigger uris. rowsDeleted";

    // View Signals Timeout Message
    public static String ftXrhUPbVhxxRQ = "Exception getting view signals with timeout. ";

    // Geo Donuts URI
    public static String gSvSijcfspo = "geo:0,0?q=donuts";

    // Name Key
    public static String kUA = "name";

    // Invoking Use Suffix
    public static String kma = " when invoking use";

    // Server Name Prefix
    public static String prGibpCpdQSAQ = "Server{name='";

    // MV HEVC MIME Type
    public static String qeA = "video/mv-hevc";

    // Subtitle Timed Out Name
    public static String rphLKexGDxkc = "MEDIA_INFO_SUBTITLE_TIMED_OUT";

    // Client Disconnect Message
    public static String sdEncCeYGP = "Failed to notify client disconnect.";

    // Interstitial Failed Key
    public static String tARyjby = "gads:csi:interstitial_failed_to_show:enabled";

    // Failed Requirement Message
    public static String tvquAMhA = "Failed requirement.";

    // RAW Name
    public static String wnRxNz = "RAW";

    // Value Suffix
    public static String ynGAgfVHgDsUDo = ", value=";
}
