/*
 * Gathers unrelated string literals (keys, messages, labels, a regex and format fragments) into
 * public static fields that other classes read by name. The class has no methods, and no ordering
 * between fields matters. The fields are not final, so a reassignment anywhere changes what every
 * later reader gets. The class is initialized on first field access.
 */
package androidx.viewpager2.widget.messages;

public class ViewPagerMessages {
    public static String exceptionNotThrownMessage = "Actually not, but can't pass out an exception otherwise...";
    public static String accKey = "acc";
    /**
     * Opens a parenthesis that text appended after it must close.
     */
    public static String msAfterPrefix = "ms (after ";
    public static String tcqKey = "tcq";
    public static String connectionFailureMessage = "Connection failure";
    public static String paramClause0Name = "PARAM_CLAUSE_0";
    public static String responseKey = "response";
    public static String openBraceSuffix = " {";
    public static String isProSuffix = "$isPro";
    public static String installationIdErrorMessage = "Firebase Installations failed to get installation ID for config update listener connection.";
    public static String interstitialForegroundKey = "gads:interstitial:app_must_be_foreground:enabled";
    /**
     * A comma-separated list with no spaces, so clickTrackingPaths.split(",") yields three
     * entries: "/aclk", "/pcs/click" and "/dbm/clk".
     */
    public static String clickTrackingPaths = "/aclk,/pcs/click,/dbm/clk";
    public static String emptyString = "";
    public static String topLeftPosition = "top-left";
    public static String paidV2CreationTimeKey = "paidv2_creation_time_android";
    public static String colonSpace = ": ";
    public static String openvpnBackgroundKey = "openvpn_bg";
    /**
     * Holds the regex \s+, where the doubled backslash is only Java escaping, and it matches one
     * or more whitespace characters. For example, "a  b\tc".split(whitespaceRegex) gives ["a",
     * "b", "c"], while a leading space adds an empty first element.
     */
    public static String whitespaceRegex = "\\s+";
    public static String hashSpacePrefix = "# ";
    public static String consentStatusUnspecified = "CONSENT_STATUS_UNSPECIFIED";
    public static String displayModeKey = "displayMode";
    public static String hasCompletedSuffix = " has completed";
    public static String actionKey = "action";
    public static String inputConnectionContentUriName = "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_URI";
    public static String clearLabel = "clear";
    public static String eventIdKey = "event_id";
    public static String customOnePointFiveClickKey = "custom_one_point_five_click_enabled";
    public static String pssParameterSpecMessage = "PSSParameterSpec required to initialise an PSS algorithm parameters object";
    public static String lmdOverlayListenerName = "com.google.android.play.core.lmd.protocol.ILmdOverlayServiceListener";
    public static String billingClientName = "BillingClient";
    public static String popFolkGenre = "Pop-Folk";
    public static String blankValue = "";
    public static String ncCode = "NC";
    public static String zzcKey = "zzc";
    public static String statUdpKey = "stat_udp";
    /**
     * Numeric text: Integer.parseInt(sixValue) gives 6, and comparing it with an int needs that
     * parse first.
     */
    public static String sixValue = "6";
    public static String version1CaCertMessage = "Version 1 certificates can't be used as CA ones.";
    public static String disconnectVpnAction = ".api.DisconnectVPN";
    public static String noekeonParamGeneratorName = "AlgorithmParameterGenerator.NOEKEON";
    public static String eofToken = "<eof>";
    public static String msEquals = "ms=";
    /**
     * Also a number held as text, so arithmetic or int comparison requires parsing it, e.g.
     * Integer.parseInt(code3011) gives 3011.
     */
    public static String code3011 = "3011";
    public static String pkcs7MimeContentType = "application/pkcs7-mime;; x-java-content-handler=org.bouncycastle.mail.smime.handlers.pkcs7_mime";
    public static String contextNullMessage = "Context must not be null";
    public static String outputBufferTooShortMessage = "output buffer too short";
    /**
     * The escaped quotes become literal double quotes around each listed type name in the
     * resulting message.
     */
    public static String unknownSBoxMessage = "Unknown S-Box - possible types: \"Default\", \"E-Test\", \"E-A\", \"E-B\", \"E-C\", \"E-D\", \"D-Test\", \"D-A\".";
    public static String substringPlaceholder = "substring(...)";
    public static String onDeleteKey = "on_delete";
    public static String sfixed64Type = "SFIXED64";
    public static String aesCtrFipsMessage = "Can not use AES-CTR in FIPS-mode, as BoringCrypto module is not available.";
    public static String adChoicesIconName = "Ad Choices Icon";
    public static String notificationFlowEnabledKey = "notification_flow_enabled";
    public static String zzbcKey = "zzbc";
    public static String adsPreloaderName = "ads_preloader";
    /**
     * Base64 text; java.util.Base64.getDecoder().decode(encodedDigestValue) turns it into bytes
     * before any byte-level use.
     */
    public static String encodedDigestValue = "A7tv2KK9I23pi5gqrDhkhgrz6cV3BFoHJTUga5I7vx4=";
    public static String looperThreadStartedMessage = "Looper thread started.";
    public static String typeSint32Name = "TYPE_SINT32";
    /**
     * Begins with a comma and ends with " }", so it closes a brace-delimited description begun by
     * earlier text, with all four listed fields shown as null.
     */
    public static String nullRangeSuffix = ", Start=null, End=null, DomainUris=null, OriginUris=null }";
    public static String consentsNotConnectedMessage = "Failed to get consents; not connected to service yet.";
    public static String ratingBarClassName = "RatingBar";
    public static String suggestIntentDataIdKey = "suggest_intent_data_id";
    public static String contentInsetEndAttr = "contentInsetEnd";
}
