/*
 * Collects string literals (format strings, keys, messages, names and hex text) as public static
 * mutable fields for other classes to read. There is no logic here, so the only shared state is
 * the fields themselves. Initialization runs once, on first access to the class, and a
 * reassignment by any caller is seen by every later read.
 */
package androidx.work.impl.background.systemjob.resources;

public class SystemJobResources {
    public static String otherNullMessage = "other is null";
    /**
     * A String.format pattern that needs two integer arguments:
     * String.format(invalidIndicesFormat, 3, 1) gives "Invalid indices [3, 1]", and passing fewer
     * throws MissingFormatArgumentException.
     */
    public static String invalidIndicesFormat = "Invalid indices [%d, %d]";
    public static String styleBeforeFormatMessage = "Skipping 'Style:' line before 'Format:' line: ";
    public static String successNotifyFailureMessage = "Unable to notify successful operation";
    public static String keyLeftTimeKey = "key_left_time";
    public static String negativeSizeMessage = "negative size: ";
    public static String noFurtherExceptionsMessage = "No further exceptions";
    public static String exceptionLabel = " Exception: ";
    public static String pkcs8Format = "PKCS#8";
    /**
     * Same text as valueSelectorNullMessage in SavedStateConstants; as interned literals, the two
     * fields start out as the same object.
     */
    public static String valueSelectorMissingMessage = "valueSelector is null";
    /**
     * Standard system property name, so System.getProperty(userHomeProperty) returns the current
     * user's home directory.
     */
    public static String userHomeProperty = "user.home";
    public static String endKey = "end";
    public static String fontSizeLocationKey = "csa_fontSizeLocation";
    public static String signInModeErrorMessage = "Cannot use sign-in mode: ";
    public static String listTypeUnsupportedMessage = "List of type BASE64, BASE64_URL_SAFE, or STRING_MAP is not supported";
    public static String bundleResponseCodeMessage = "Unexpected type for bundle response code: ";
    public static String hexConstantD = "04BED5AF16EA3F6A4F62938C4631EB5AF7BDBCDBC31667CB477A1A8EC338F94741669C976316DA6321";
    public static String thisPlaceholder = "<this>";
    public static String durationKey = "duration";
    public static String fdroidBuildLabel = "F-Droid built and signed version";
    public static String elGamalName = "ElGamal";
    public static String rsExceptionNotThrownMessage = "Actually not, but can't throw other exceptions due to RS";
    public static String durationLabel = ", duration: ";
    /**
     * After Java unescaping this is two characters: a forward slash followed by one backslash.
     */
    public static String backslashPath = "/\\";
    public static String keyGeneratorSuffix = "$KeyGenerator";
    public static String instreamAdInterfaceName = "com.google.android.gms.ads.internal.instream.client.IInstreamAd";
    public static String dotFourteenSuffix = ".14";
    public static String bundlePrefix = "Bundle[{";
    public static String reversePlaceholder = ".reverse()";
    public static String allLabel = "all";
    public static String notSupportedSuffix = " is not supported";
    public static String x509Format = "X.509";
    public static String outputKey = "output";
    /**
     * Lowercase hex, unlike the other hex fields; parsing with radix 16 accepts either case, but a
     * plain equals against uppercase text does not match.
     */
    public static String hexConstantE = "1b9fa3e518d683c6b65763694ac8efbaec6fab44f2276171a42726507dd08add4c3b3f4c1ebc5b1222ddba077f722943b24c3edfa0f85fe24d0c8c01591f0be6f63";
    public static String mediaStoreEntryFailureMessage = "Failed to media store entry for: ";
    /**
     * Starts by closing a bracket opened in earlier text, then opens a new one that the following
     * text must close.
     */
    public static String dimensMismatchMessage = "], actual dimens: [";
    public static String tlsRsaAes128CbcSha = "TLS_RSA_WITH_AES_128_CBC_SHA";
    public static String gadSourceKey = "gad_source";
    public static String emptyText = "";
    public static String onShowEvent = "onshow";
    public static String dataKey = "data";
    public static String safelistedEventsKey = "safelisted_events";
    public static String bindTexturesName = "bindTextures";
    public static String realAudioMime = "vnd.rn-realaudio";
    public static String ripemd128Name = "RIPEMD128";
    public static String maximumQuantityKey = "maximumQuantity";
    public static String oidDottedValue = "1.3.36.3";
    public static String digitalZoomRatioTag = "DigitalZoomRatio";
    public static String nullLabel = "NULL";
    public static String inlineListDescription = "InlineList(holder=null)";
    public static String emptyLabel = "";
    public static String imageDescriptionTag = "ImageDescription";
    public static String videoSpinnerKey = "gads:video:spinner:enabled";
    public static String installReferrerBindingMessage = "Failed to obtain Package Manager to verify binding conditions for Install Referrer";
    /**
     * A single line feed, not the platform separator returned for the line.separator property.
     */
    public static String newlineChar = "\n";
}
