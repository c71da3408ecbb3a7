/*
 * Holds message fragments, keys, class and interface names, format strings and encoded constants
 * as string fields of a singleton object. Each field is a @JvmField var, so Java code accesses it
 * as a public static field with no getter or setter. Any assignment, from Kotlin or Java, changes
 * the value seen by all later readers.
 */
package com.bumptech.glide.annotation.compiler.messages

object TextStrings {
    @JvmField var peekByteArrayName = "peekByteArray"
    @JvmField var hexFilledConstant: String =
        "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFD94"

    @JvmField var errorDialogFailureMessage = "Couldn't show the error dialog. "

    @JvmField var queryInfoPrefsRemoveFailedMessage = "Failed to remove query_info_shared_prefs"

    @JvmField var checkFailedMessage: String = "Check failed."
    /**
     * A bare two-dot separator; joining 1, this and 5 gives "1..5".
     */
    @JvmField var rangeSeparator: String = ".."
    /**
     * Starts with a space and ends at "..", so it goes between two numbers. For example, 5 + this
     * + 3 gives "5 not in 0..3".
     */
    @JvmField var notInRangeSeparator: String = " not in 0.."
    /**
     * The escaped dollar sign makes the stored text the literal this$0 rather than a Kotlin
     * template.
     */
    @JvmField var outerThisName: String = "this\$0"

    @JvmField var notZoneName = "NOTZONE"
    @JvmField var appUidMismatchName = "APP_UID_MISMATCH"

    @JvmField var chipBackgroundWarning = (
        "Do not set the background; Chip manages its own background drawable."
    )

    @JvmField var encodedDigestConstant: String =
        "c80TveimhHTg47yq+ca1w6vXt+JXULmGO8Nz62+yMN8="

    @JvmField var deliverValueErrorMessage: String =
        "Can't deliver value "

    @JvmField var playServicesResolutionTextKey: String =
        "common_google_play_services_resolution_required_text"

    @JvmField var adManagerInterfaceDescriptor =
        "com.google.android.gms.ads.internal.client.IAdManager"

    @JvmField var indirectCrlType: String = "indirectCRL"
    @JvmField var resumeBeforeInvokeText =
        "call to 'resume' before 'invoke' with coroutine"

    @JvmField var contentVerticalHashesKey: String =
        "content_vertical_hashes"

    @JvmField var spacedOpenBracket: String = " ["

    @JvmField var lastBundleStartTimestampKey =
        "last_bundle_start_timestamp"

    /**
     * This format takes a string first and an integer second. Formatting "A" and 2 gives "Event
     * intended for player A, but sent to player 2 - event ignored". Passing a non-integer second
     * argument makes %d throw IllegalFormatConversionException.
     */
    @JvmField var playerEventMismatchFormat =
        "Event intended for player %s, but sent to player %d - event ignored"

    @JvmField var emptyText: String = ""
    @JvmField var blankText: String = ""

    /**
     * The leading space lets this follow a word directly, as in "error" + this giving "error
     * encountered".
     */
    @JvmField var encounteredSuffix: String =
        " encountered"

    @JvmField var idParseErrorMessage: String = "error in parsing id"

    @JvmField var skuDetailsTokenKey: String = "skuDetailsToken"

    @JvmField var jsLoadedHandlerLockMessage: String =
        "loadJavascriptEngine > /jsLoaded handler: Trying to acquire lock"

    @JvmField var guavaStringsClassName =
        "com.google.common.base.Strings"

    @JvmField var requesterTypeTwoKey: String =
        "requester_type_2"

    /**
     * The escape leaves a one-character string holding just a double quote.
     */
    @JvmField var doubleQuote: String =
        "\""

    @JvmField var webMessageArrayBufferType: String = "WEB_MESSAGE_ARRAY_BUFFER"

    @JvmField var encodedBlobConstant: String =
        "3Zd6ToP6YGdtLSvr/9LlH3RQ74jHr5f7QlQE5jiIZQZu/jwK9FxbxcEE4M1niHI2"

    @JvmField var sha512WithRsaAlgorithm: String = "SHA512WITHRSAENCRYPTION"
    /**
     * Ends right after "appId" with no space or colon, so anything appended joins that word
     * directly.
     */
    @JvmField var urlParseFailureMessage: String =
        "Failed to parse URL. Not uploading MeasurementBatch. appId"
    @JvmField var unitKey: String = "unit"
    @JvmField var singleElementArrayMessage: String = "Array has more than one element."
    @JvmField var elugaNoteModel: String = "ELUGA_Note"
    @JvmField var androidMemInfoKey: String = "android_mem_info"
    @JvmField var argsKey: String = "args"
    /**
     * Ends with an underscore, so an appended name joins with no separator, as in "syntax_proto2".
     */
    @JvmField var syntaxPrefix: String = "syntax_"
}
