/*
 * Groups more string constants in a singleton object: message fragments, keys, algorithm and class
 * names, an object identifier and two hex strings. Every field is a @JvmField var, so Java sees a
 * public static mutable field with no accessor. Reassigning a field from either language replaces
 * the value for every later read.
 */
package androidx.interpolator.text

object MessageStrings {

    @JvmField var undefinedValue = "undefined"
    @JvmField var emptyString=""
    @JvmField var invalidBitsetMessage ="Invalid bitset value "
    @JvmField var notificationKey="notification"
    @JvmField var sourceTableTag="SOURCETABLE "
    /**
     * This format expects an integer and then a string, in that order. String.format with 12 and
     * "Make" gives "Offset: 12, tagName: Make". Swapping the arguments throws
     * IllegalFormatConversionException, because %d rejects a String.
     */
    @JvmField var offsetTagNameFormat = "Offset: %d, tagName: %s"

    /**
     * Has a space on both sides so it can sit between two values without extra padding. For
     * example, "x" + this + "HALF_UP" gives "x and rounding mode HALF_UP".
     */
    @JvmField var roundingModeSeparator=" and rounding mode "
    /**
     * Ends with a colon and a space, so whatever is appended follows directly, as in
     * "FileDescriptor is null for: photo.jpg".
     */
    @JvmField var nullFileDescriptorMessage ="FileDescriptor is null for: "
    @JvmField var resumeBeforeInvokeMessage ="call to 'resume' before 'invoke' with coroutine"
    @JvmField var o2NullMessage="o2 is null"
    @JvmField var code3008 ="3008"
    @JvmField var authRetryKey ="auth-retry"
    @JvmField var dismissKey ="dismiss"
    @JvmField var backgroundExecutionFailureMessage ="Background execution failure."
    @JvmField var unknownUpdateOpMessage ="Unknown update op type for "
    @JvmField var lastRateUsCounterKey = "key_last_rate_us_counter"
    @JvmField var customEventAdapterMessage = "Could not load custom event implementation class as Adapter: "
    @JvmField var contextKey = "context"
    @JvmField var leftKey ="left"
    @JvmField var dalvikVmName ="Dalvik"

    /**
     * The backslash stops Kotlin from treating "$" as a template, so the stored value holds a
     * literal "$" between the outer and nested class names. That is the binary-name form
     * Class.forName expects for a nested class.
     */
    @JvmField var mcElieceFujisakiProviderClass = "org.bouncycastle.pqc.jcajce.provider.mceliece.McElieceFujisakiCipherSpi\$McElieceFujisaki512"

    @JvmField var unfinishedWorkMessage ="Found unfinished work, scheduling it."
    @JvmField var chaCha20UnsupportedMessage="JCE does not support algorithm: ChaCha20-Poly1305"

    @JvmField var expectedEntryMessage = "Expected to find entry with value "

    @JvmField var forceCodeKey = "forceCodeForRefreshToken"
    @JvmField var eventTypeKey = "eventType"
    @JvmField var readOnlyCollectionMessage="Operation is not supported for read-only collection"
    @JvmField var hmacSha256Algorithm = "HMACSHA256"
    @JvmField var sessionIdKey = "session_id"

    /**
     * Ends with a dot, so appending an algorithm name such as SHA1 yields
     * "Alg.Alias.MessageDigest.SHA1".
     */
    @JvmField var messageDigestAliasPrefix = "Alg.Alias.MessageDigest."

    @JvmField var nearbySharingDownloadsDirKey = "nearby_sharing_get_downloads_directory"
    @JvmField var lastUploadAttemptKey = "last_upload_attempt"
    @JvmField var connectionKey = "connection"
    @JvmField var clearStorageIdlessKey = "clearStorageOnIdlessMode_scar"


    @JvmField var domainComponentOid ="0.9.2342.19200300.100.1.25"

    @JvmField var aesAlgorithm ="AES"
    @JvmField var source4NullMessage= "source4 is null"
    @JvmField var clickTimeoutKey = "gads:gma_attestation:click:timeout"
    @JvmField var attributionImprovedRetryFlag = "measurement.rb.attribution.improved_retry"

    @JvmField var openBracket="["
    @JvmField var continueWithTaskUnsupportedMessage = "continueWithTask is not implemented"
    @JvmField var getAdSizeMainThreadMessage = "getAdSize must be called on the main UI thread."
    @JvmField var interstitialShownMessage = "The interstitial ad has been shown."
    /**
     * Ends with a colon, so a following value is appended with no separator, as in "subs:abc".
     */
    @JvmField var subsPrefix = "subs:"

    @JvmField var hexBlobConstant = "0021A5C2C8EE9FEB5C4B9A753B7B476B7FD6422EF1F3DD674761FA99D6AC27C8A9A197B272822F6CD57A55AA4F50AE317B13545F"
    @JvmField var hexBlobConstantTwo = "04000000000000000000020108A2E0CC0D99F8A5EF"
}
