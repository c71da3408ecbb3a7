/*
 * Holds fixed text values as mutable properties of one singleton object, which is created on first
 * access to any property. Each property starts as the literal shown. Because each is a var, any
 * code can reassign it, and all later readers then see the new value.
 */
package org.bouncycastle.cert.selector.strings

object AppMessages {
    /**
     * Ends with an opening single quote, so callers must append the dex name and any closing quote
     * themselves.
     */
    var corruptDexDeleteError: String = "Failed to delete corrupted secondary dex '"
    var entryKey: String = "entry"
    /**
     * Opens a quoted field, so the rest of the event text must be appended after it.
     */
    var eventAppIdPrefix: String = "Event{appId='"
    var vivoBrand: String = "vivo"
    var variantIdKey: String = "variantId"
    var fusedLocationCallbackClass: String = "com.google.android.gms.location.internal.IFusedLocationProviderCallback"
    var mediationResponseMetadataClass: String = "com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata"
    var missingApplicationContextError: String = "The provided context did not have an application context."
    var durationMsKey: String = "duration_ms"
    var fixed32ListType: String = "FIXED32_LIST"
    var sessionTokenKey: String = "sessionToken"
    var resumeBeforeInvokeError: String = "call to 'resume' before 'invoke' with coroutine"
    var rewardedPrecachePoolCountKey: String = "gads:rewarded_precache_pool:count"
    var firebaseBlockingName: String = "Firebase Blocking"
    var ternaryType: String = "TERNARY"
    var lhvcAfterHvcError: String = "lhvC must follow hvcC atom"
    var toCharArrayName: String = "toCharArray(...)"
    var pleaseWaitPrefix: String = "Please wait "
    var setProgressError: String = "unable to setProgress"
    var emptyString: String = ""
    var noFilterDefinedError: String = "No string or number filter defined. property"
    var nullObservableSourceError: String = "The handler returned a null ObservableSource"
    var remoteCallError: String = "#007 Could not call remote method."
    /**
     * Contains one %s placeholder. Formatting it with the single argument "pool" yields "while
     * submitting close to pool; will close inline".
     */
    var submitCloseInlineFormat: String = "while submitting close to %s; will close inline"
    var dotSeparator: String = "."
    var bisqueColor: String = "bisque"
    var reduceRightName: String = "reduceRight"
    var controllerFactoryCall: String = "factory.createController(container)"
    var unknownAvcLevelPrefix: String = "Unknown AVC level: "
    var sensorType: String = "sensor"
    var crlCertMismatchError: String = "X.509 CRL used with non X.509 Cert"
    var zzeName: String = "zze"
    var toIndexError: String = "toIndex < fromIndex"
    var subscriptionPeriodKey: String = "subscriptionPeriod"
    var thisFutureName: String = "this future"
    var blobType: String = "BLOB"
    var publicKeyRecoveryError: String = "error recovering public key"
    var missingKeyPrefix: String = "Cannot find value for key "
    /**
     * The doubled backslash is a Kotlin escape, so the stored value holds only one backslash.
     */
    var asciiArtBanner: String = ".    \\    /"
}
