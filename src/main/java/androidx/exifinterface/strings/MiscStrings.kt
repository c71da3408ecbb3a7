/*
 * Holds message text, keys, names and a regular expression as string fields of a singleton object.
 * Each field is a @JvmField var, so Java reads and writes it as a plain static field with no
 * getter, and any assignment changes what every later reader sees.
 */
package androidx.exifinterface.strings

object MiscStrings {

	@JvmField var closeAngle = ">"

    @JvmField var settingsKey = "settings"
    @JvmField var skipFileAction = "androidx.profileinstaller.action.SKIP_FILE"
    /**
     * Ends with a colon and a space, so appending a value directly gives text such as "negative
     * size: -1".
     */
    @JvmField var negativeSizeMessage = "negative size: "
    @JvmField var dexExtension = "dex"
    @JvmField var zzcTag = "zzc"
    @JvmField var zeroString = "0"
    @JvmField var saveStateAfterSaveMessage = "Can not perform this action after onSaveInstanceState"

    @JvmField var versionKey = "version"
    @JvmField var advertiserKey = "advertiser"
    @JvmField var typeKey = "type"
    @JvmField var triggerKey = "trigger"
    @JvmField var encodingKey = "encoding"

    @JvmField var campaignIdKey = "campaign_id"

    @JvmField var spTimestampKey = "sp_ts"

    @JvmField var registerFailedMessage = "Failed to register"
    @JvmField var sarHeightKey = "sar-height"

    @JvmField var webTriggerParamsDefault = "WebTriggerParams { RegistrationUri=null, DebugKeyAllowed=false }"

    @JvmField var fileKey = "file"
    @JvmField var nullAliasMessage = "null alias passed to getKey."
    @JvmField var eventKey = "event"
    @JvmField var boundaryTrailingCharsMessage = "unexpected characters after boundary"
    @JvmField var invalidBase64Message = "Invalid base64 detected: "
    /**
     * Anchored at both ends, this regex matches a whole address with exactly one "::" in it. Group
     * 1 captures the hex groups before the "::" and group 2 those after it. Each side is empty or
     * has one to four hex digits per group, with groups joined by single colons. For example,
     * "fe80::1" yields "fe80" and "1", and "::" yields two empty groups. A second "::", as in
     * "1::2::3", makes the match fail.
     */
    @JvmField var ipv6CompressedPattern =
        "^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$"
    @JvmField var crlLdapType = "CRL/LDAP"
    @JvmField var receiverLabel = "<this>"

    @JvmField var topicsGranularVersionKey = "gads:minimum_topics_api_granular_version"

    @JvmField var nullLibraryNameMessage = "Null libraryName"
    /**
     * Used with String.format, this formats one argument through its string form. For example,
     * formatting 7 gives "7".
     */
    @JvmField var stringFormatSpecifier = "%s"

    @JvmField var integerListUnsupportedMessage = "Integer list not supported"

	@JvmField var clauseDataCastError =
        "null cannot be cast to non-null type kotlinx.coroutines.selects.SelectImplementation.ClauseData<R of kotlinx.coroutines.selects.SelectImplementation>"
}
