/*
 * Keeps string literals (keys, messages, class and interface names, a dotted identifier and a long
 * multi-line message) in public static fields read by other classes. With no methods, nothing here
 * depends on call order. The fields are non-final, so readers see whatever value was last
 * assigned, starting from these literals at class initialization.
 */
package androidx.work.impl.constraints.texts;

public class ConstraintsTexts {
    public static String apiNotRequestedMessage = "Appropriate Api was not requested.";
    public static String forceCodeForRefreshTokenKey = "com.google.android.gms.signin.internal.forceCodeForRefreshToken";
    public static String orderingArbitraryName = "Ordering.arbitrary()";
    public static String offlineSignalsDeserializeMessage = "Unable to deserialize proto from offline signals database:";
    /**
     * As a SimpleDateFormat or DateTimeFormatter pattern, a single 'd' prints the day of the month
     * without zero padding, e.g. 5 rather than 05.
     */
    public static String dayPattern = "d";
    public static String playStoreSource = "play_store";
    public static String attributeCertificateMessage = "Public key certificate specified in base certificate ID for attribute certificate cannot be found.";
    public static String activityKey = "activity";
    public static String noRevAvailOid = "2.5.29.56";
    public static String apkSigningBlockEntryPrefix = "APK Signing Block entry #";
    public static String remoteWmgrConnectionTag = "RemoteWMgr.Connection";
    public static String attributionUserPropertiesKey = "measurement.rb.attribution.user_properties";
    public static String activityContextMessage = "Activity context is not available.";
    public static String cookieJarName = "cookieJar";
    public static String zzyKey = "zzy";
    public static String readOnlyCollectionMessage = "Operation is not supported for read-only collection";
    public static String retainInstanceMessage = "Attempting to get retain instance for fragment ";
    /**
     * Starts with a run of spaces so the label lines up under indented text when printed.
     */
    public static String yAxisLabelPrefix = "            Y: ";
    public static String autoLabel = "AUTO";
    /**
     * A fully qualified name with dots only, the form Class.forName takes for a top-level class.
     */
    public static String guidedActionEditTextClass = "androidx.leanback.widget.GuidedActionEditText";
    public static String renderingLoadEndEvent = "rendering-webview-load-html-end";
    public static String initialCapacityName = "initialCapacity";
    public static String tryAgainLaterMessage = "Try again later. Start issue code 11";
    public static String sizeLabel = ", Size:";
    public static String paidV2MinClientVersionKey = "gads:signal:paid_v2_min_client_jar_version";
    public static String mediationInterscrollerAdInterface = "com.google.android.gms.ads.internal.mediation.client.IMediationInterscrollerAd";
    public static String emojiReplaceAllMethod = "android.support.text.emoji.emojiCompat_replaceAll";
    public static String gost3411Name = "GOST3411";
    /**
     * Begins with a space and a newline, so the label lands on a fresh line after whatever
     * precedes it.
     */
    public static String viewHolderDumpPrefix = " \n View Holder 2:";
    public static String themeKey = "key_theme";
    public static String completedRequestsKey = "completed_requests";
    public static String cidKey = "cid";
    public static String nullInterfaceMessage = "Null interface requested.";
    /**
     * Closes a quoted value and adds a comma, so the next appended item follows as a separate
     * entry.
     */
    public static String quoteCommaSuffix = "\",";
    public static String hostnameKey = "hostname";
    public static String sleepClassifyResultExtra = "com.google.android.location.internal.EXTRA_SLEEP_CLASSIFY_RESULT";
    public static String javascriptLabel = "javascript";
    public static String definedByJavascriptKey = "definedByJavascript";
    public static String queryCallbackKey = "queryCallback";
    public static String samplingRateKey = "sampling_rate";
    public static String webviewMediaIntegrityStatusKey = "WEBVIEW_MEDIA_INTEGRITY_API_STATUS";
    /**
     * Contains embedded \n breaks, so when printed or logged it spans several lines, with one
     * bullet per listed item.
     */
    public static String unreadableResponseBodyMessage = "Unreadable ResponseBody! These Response objects have bodies that are stripped:\n * Response.cacheResponse\n * Response.networkResponse\n * Response.priorResponse\n * EventSourceListener\n * WebSocketListener\n(It is safe to call contentType() and contentLength() on these response bodies.)";
}
