/*
 * Holds a flat pool of string literals (labels, keys, messages and hex text) as public static
 * fields that other classes read by name. The class has no methods. None of the fields is final,
 * so each read goes through the field rather than being inlined. The first read initializes the
 * class, and any code can reassign a value that every later reader then sees.
 */
package androidx.savedstate.constants;

public class SavedStateConstants {
    /**
     * Starts with a comma and space and ends with '=', so appending it after earlier text forms a
     * key=value pair: "a" + osDataLabel + 7 gives "a, osData=7".
     */
    public static String osDataLabel = ", osData=";
    public static String typeLabel = ", type=";
    /**
     * Names a standard system property, so System.getProperty(lineSeparatorKey) returns the
     * platform separator, which is not always the single "\n".
     */
    public static String lineSeparatorKey = "line.separator";
    public static String audioRawMime = "audio/raw";
    public static String adCastErrorMessage = "Unable to cast ad to the requested type:";
    public static String staticLabel = "STATIC";
    public static String navigationNextTag = "NAVIGATION_NEXT_TAG";
    /**
     * Ends with an escaped double quote, so the message opens a quotation that any text appended
     * after it has to close.
     */
    public static String methodNotFoundPrefix = "Could not find method \"";
    public static String tls11Protocol = "TLS_1_1";
    public static String expectHeader = "Expect";
    public static String latestLabel = "LATEST";
    public static String unsupportedMapValueMessage = "Unsupported map value type for: ";
    public static String toStringPlaceholder = "toString(...)";
    public static String unknownStrategyMessage = "Unknown strategy: ";
    public static String schedulerSupplierNullMessage = "Scheduler Supplier result can't be null";
    public static String dynamiteModuleName = "DynamiteModule";
    public static String inputBufferTooShortMessage = "input buffer too short";
    public static String releaseFailurePrefix = "Unable to release ";
    public static String activityStoppedTag = "ACTIVITY_STOPPED";
    public static String sha512WithRsaMgf1Name = "SHA512WITHRSAANDMGF1";
    public static String alternativeBillingLaunchError = "Unable to launch intent for alternative billing only dialog";
    /**
     * The leading '$' is the JVM's separator in binary names of nested classes, so appending this
     * to an outer class name gives the form Class.forName expects.
     */
    public static String keyGenSuffix = "$KeyGen";
    public static String fullPrimitiveNullMessage = "`fullPrimitive` must not be null";
    /**
     * Same literal as blankCharacter; string literals are interned, so both fields start as one
     * String object and compare equal with == until either is reassigned.
     */
    public static String spaceSeparator = " ";
    public static String nextSignalsTimewindowKey = "gads:schedule_generate_next_signals:timewindow_ms";
    public static String gdprAppliesKey = "gdprApplies";
    public static String materialTransitionBoundsKey = "materialContainerTransition:bounds";
    /**
     * Kept as text, so use as a number needs parsing, e.g. new BigInteger(hexConstantA, 16), which
     * accepts upper- or lowercase digits.
     */
    public static String hexConstantA = "D35E472036BC4FB7E13C785ED201E065F98FCFA6F6F40DEF4F92B9EC7893EC28FCD412B1F1B32E27";
    public static String mcElieceCipherSpiClassName = "org.bouncycastle.pqc.jcajce.provider.mceliece.McEliecePointchevalCipherSpi$McEliecePointcheval";
    public static String stringMapUnsupportedMessage = "String map not supported";
    public static String gesturesPaosEnabledKey = "gads:gestures:paos:enabled";
    public static String threadPrefix = "Thread ";
    public static String lookupKeyR = "zzR";
    public static String valueSelectorNullMessage = "valueSelector is null";
    public static String aqSuffix = "_aq";
    public static String cloudProjectKey = "cloud.prj";
    public static String experimentDurationErrorMessage = "Could not process experiment: one of the durations could not be converted into a long.";
    public static String hexConstantB = "04C0A0647EAAB6A48753B033C56CB0F0900A2F5C4853375FD614B690866ABD5BB88B5F4828C1490002E6773FA2FA299B8F";
    public static String refreshTokenLabel = ", refreshToken=";
    public static String atomicLabel = "ATOMIC";
    public static String intrinsicsInitError = "Could not initialize intrinsics";
    public static String unknownFragmentPermissionMessage = "Permission request result delivered for unknown Fragment ";
    public static String pcoptKey = "pcopt";
    public static String methodLabel = "method";
    public static String futureFinishFailureMessage = "Failure occurred while trying to finish a future.";
    public static String hexConstantC = "2000000000000000000000000000005A79FEC67CB6E91F1C1DA800E478A5";
    public static String resolveOnActiveNetworkName = "resolveOnActiveNetwork";
    public static String nullSeedMessage = "The seed supplied is null";
    public static String blankCharacter = " ";
    public static String eesNotLoadedMessage = "EES not loaded for";
    public static String insteadSuffix = " instead";
    public static String writeFailurePrefix = "Failed writing ";
    public static String selectionFlagsLabel = ", selectionFlags=[";
}
