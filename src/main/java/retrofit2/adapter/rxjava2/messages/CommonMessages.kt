/*
 * Groups message texts, configuration keys, algorithm names and other labels as mutable String
 * properties on one singleton object, which is initialized on first access. Nothing here computes
 * anything: each value stays the literal shown until some code assigns a new one. Because there is
 * one instance, every later reader sees a reassignment. Some entries are complete messages, and
 * others are fragments or format patterns that must be joined with other text.
 */
package retrofit2.adapter.rxjava2.messages

object CommonMessages {
    var tasksIndexOverflowError: String = "Tasks index overflow"
    var zzdName: String = "zzd"
    var autoclicksExperimentIdKey: String = "gads:block_autoclicks_experiment_id"
    var skipjackKeyGenerator: String = "KeyGenerator.SKIPJACK"
    var lowLevel: String = "Low"
    /**
     * Includes a trailing space, so joining "a" and "b" with it gives "a, b".
     */
    var commaSeparator: String = ", "
    var recognizerOtherError: String = "recognizer other error"
    /**
     * Holds the same text as resumeBeforeInvokeError in AppMessages. The two are separate
     * properties, so changing one leaves the other as it is.
     */
    var resumeBeforeInvokeMessage: String = "call to 'resume' before 'invoke' with coroutine"
    var emptyText: String = ""
    /**
     * Ends with "0x", so the caller appends the resource ID in hex.
     */
    var animationResourceError: String = "Can't load animation resource ID #0x"
    var stateSuffix: String = " state"
    var rsaCipherName: String = "Cipher.1.2.840.113549.1.1.1"
    var kekUriRequiredError: String = "kekUri must be set"
    var routeName: String = "route"
    var versionLetter: String = "v"
    var usageNotificationType: String = "USAGE_NOTIFICATION"
    var aiidResetFixKey: String = "measurement.service.consent.aiid_reset_fix2"
    /**
     * Contains one %s. Formatting it with "Task" gives "Task executed on JobScheduler".
     */
    var jobSchedulerExecutedFormat: String = "%s executed on JobScheduler"
    var noCacheDirName: String = "noCacheDir"
    var tlsEcdhEcdsaSuiteName: String = "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384"
    var connectionName: String = "connection"
    /**
     * When followed by a value and a closing double quote, it turns name and 7 into name="7".
     */
    var attributeQuoteSeparator: String = "=\""
    var appOpenAdLoadTag: String = "AppOpenAdManager.load"
    var grouperName: String = "grouper"
    var rc2KeyGenerator: String = "KeyGenerator.RC2"
    var ripemd320Digest: String = "MessageDigest.RIPEMD320"
    var distanceName: String = "distance"
    /**
     * Has 62 characters: digits first, then uppercase letters, then lowercase letters. A
     * character's index is therefore its digit value, so 'A' is 10 and 'a' is 36.
     */
    var base62Alphabet: String = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
    var mainThreadError: String = "#008 Must be called on the main UI thread."
    var hexValueConstant: String = "2E2F85F5DD74CE983A5C4237229DAF8A3F35823BE"
    var integerType: String = "INTEGER"
    var rewardedRtbLoadError: String = "Remote exception loading a rewarded RTB ad"
    var nullAliasError: String = "null alias passed to getCertificate."
    var adForegroundError: String = "The ad can not be shown when app is not in foreground."
    var nameKey: String = "name"
    var cancelledState: String = "CANCELLED"
    var transportNameSeparator: String = ", transportName="
    var overlayHeightPolicyKey: String = "gads:policy_validator_overlay_height:dp"
    var ddpName: String = "ddp"
    var pcName: String = "pc"
    var bracketCommaSeparator: String = "], "
    var keysName: String = "keys"
    var ramUsedKey: String = "ramUsed"
    var identityName: String = "identity"
    var nullArgumentError: String = "Argument must not be null"
    var lockAcquireError: String = "encountered error while creating and acquiring the lock, ignoring"
    var x509Type: String = "X.509"
    var unsupportedKeyError: String = "Unsupported key."
    var appSetIdStoreError: String = "Failed to store app set ID last used time for App "
    var billingClientTestingTag: String = "BillingClientTesting"
    var networkError: String = "Network error."
    var rewardVideoEventPrefix: String = "Log a Firebase reward video event, reward type: "
    var reifiedInlineError: String = "This function has a reified type parameter and thus can only be inlined at compilation time, not called directly."
}
