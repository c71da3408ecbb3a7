/*
 * Holds another flat set of public static, non-final String fields, used as message texts, keys,
 * names and fragments of built-up text. Some values repeat under separate fields, such as
 * emptyString and emptyText, or inputKey and inputArgKey; reassigning one field of such a pair
 * leaves the other unchanged.
 */
package androidx.cursoradapter.constants;

public class GeneralConstantStrings {

  /**
   * Carries one %s placeholder, so String.format needs exactly one argument to fill it; with no
   * argument it throws MissingFormatArgumentException.
   */
  public static String asyncFunctionNullFutureMessage = "AsyncFunction.apply returned null instead of a Future. Did you mean to return immediateFuture(null)? %s";
  public static String layoutManagerPrefix = "LayoutManager ";
  public static String idKey = "id";
  /**
   * Ends with a newline after the opening brace, so any text appended next starts on a fresh line.
   */
  public static String nullObjectPrefix = "null:{\n";
  public static String pkcs8Format = "PKCS#8";
  public static String emptyString = "";
  public static String offerPersonalizedFlag = "isOfferPersonalizedByDeveloper";
  public static String ac3CodecName = "A_AC3";
  public static String testLongFlagName = "measurement.test.long_flag";
  public static String elGamalKeyPairGeneratorClass = "org.bouncycastle.jcajce.provider.asymmetric.elgamal.KeyPairGeneratorSpi";
  public static String inputKey = "input";
  public static String uwbResultListenerName = "com.google.android.gms.nearby.uwb.internal.IResultListener";
  public static String certificateKey = "certificate";
  public static String offlineSignalsStartupError = "Error in offline signals database startup: ";
  /**
   * Leading and trailing spaces let this sit between two names without any extra padding.
   */
  public static String lockHoldMessage = " MUST NOT hold lock on ";
  public static String indentFour = "    ";
  public static String sourceKey = "source";
  public static String tcpUdpServiceName = "TCP/UDP service";
  public static String networkErrorName = "NETWORK_ERROR";
  public static String sessionTokenKey = "sessionToken";
  public static String polynomialReducibleMessage = " Error: given polynomial is reducible";
  /**
   * Opens a parenthesis that it does not close, so whatever is appended next continues inside it.
   */
  public static String windowCounterPrefix = "WindowCounter(streamId=";
  public static String shouldRecordObservationLabel = ", shouldRecordObservation=";
  public static String emptyText = "";
  public static String defaultLoadControlName = "DefaultLoadControl";
  public static String playServicesErrorDialogName = "GooglePlayServicesErrorDialog";
  public static String storageKey = "storage";
  public static String resetAppSettingsFlag = "gads:reset_app_settings:enabled";
  public static String singlePrioritySchedulerName = "rx3.single-priority";
  public static String errorKey = "error";
  public static String chaCha20Name = "ChaCha20";
  public static String algorithmIdentifierPrefix = "algorithm identifier ";
  public static String inputArgKey = "input";
  public static String negativeButtonTextKey = "NEGATIVE_BUTTON_TEXT_KEY";
  public static String gmsPackageName = "com.google.android.gms";
  public static String xbCode = "XB";
  public static String contextKey = "context";
}
