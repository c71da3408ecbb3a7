/*
 * Holds a flat set of public static String fields that other code uses as message texts, map keys,
 * labels and identifiers; nothing here computes, reads or checks them. The fields are not final,
 * so any code can reassign one at run time, and every later reader then sees the new value.
 */
package androidx.core.graphics.messages;

public class ClientMessageStrings {

  public static String toStringErrorMessage = "Error forming toString output.";
  /**
   * A colon plus one trailing space, so text joined as key, separator and value needs no extra
   * spacing.
   */
  public static String keyValueSeparator = ": ";
  public static String emptySkuListMessage = "The list of SKUs can't be empty.";
  public static String a6Value = "A6";
  public static String internalModuleName = "zzm";
  public static String paramsSuffix = " params";
  public static String clientApiNotBinderMessage = "ClientApi class is not an instance of IBinder.";
  public static String invalidCookieLengthMessage = "invalid length of client cookie";
  public static String actionsKey = "actions";
  public static String remoteCallFailedMessage = "#007 Could not call remote method.";
  public static String byteSourceConcatNullMessage = "ByteSource.concat(null)";
  public static String prime239v1Curve = "prime239v1";
  public static String unusedMethodMessage = "Unused method";
  /**
   * Kept as one literal, including the doubled semicolon between its two parts; changing any
   * character changes the exact text that every reader receives.
   */
  public static String pkcs7MimeHandlerType = "application/x-pkcs7-mime;; x-java-content-handler=org.bouncycastle.mail.smime.handlers.x_pkcs7_mime";
  public static String gesturesEnabledFlag = "gads:gestures:hpk:enabled";
  public static String mobileAdsSettingManagerCreatorClass = "com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator";
  public static String sqliteDatabaseKey = "sqLiteDatabase";
  public static String connectPlanKey = "connectPlan";
  public static String hexValueConstant = "0066647EDE6C332C7F8C0923BB58213B333B20E9CE4281FE115F7D8F90AD";
  public static String nativeAdUnavailableCallback = "onNativeAdObjectNotAvailable";
  /**
   * Begins with a comma and a space and ends with an equals sign, so it follows earlier text
   * directly and a value follows it directly.
   */
  public static String expiresInSecsLabel = ", expiresInSecs=";
  public static String messageSizeLabel = ";; Message size: ";
  public static String keyParameterErrorMessage = "only simple KeyParameter expected.";
  public static String unitLabel = "unit";
  public static String tunDeviceType = "tun";
  public static String bgYellowColorName = "bg_yellow";
  public static String elementNullMessage = "element is null";
  public static String signKey = "sign";
  public static String warningLevel = "WARNING";
  public static String memoryCacheName = "MEMORY_CACHE";
  public static String closedState = "closed";
  public static String consumeAsyncName = "CONSUME_ASYNC";
}
