/*
 * Groups string constants in a singleton object that defines no functions, so its values take
 * effect only where other code reads them. Each is a const val and therefore a compile-time
 * constant folded into its users. Callers receive the literal text exactly as written, including
 * trailing spaces and escapes.
 */
package com.google.firebase.tracing.Ih

object tShjRHsDK {
    const val AKVrht = ""
    const val ArxqsJhyfVwiH = "Crashlytics Android SDK/19.2.1"
    const val BXWWzuF = "defaultGoogleSignInAccount"
    const val DIjqMgqAfoMPHZ = "DESEDE"
    const val DLCmjszBay = "Alg.Alias.SecretKeyFactory.PBEWITHSHA-256AND192BITAES-CBC-BC"
    const val DTRZNKjtFSgAR = "gads:manifest_flag_collection:enabled"
    const val EPyynw = "tlsVersions"
    const val GUiWqc = "text/html"
    const val HAOx = "native:view_show"
    const val HdIdXtyzoVNqv = "fiam"
    const val IBEFpMaaVUHCK = "remote exception"
    const val ICSMVtWtGL = "call to 'resume' before 'invoke' with coroutine"
    const val IhrVX = "genTextures"
    const val KGqDdxjLaO = "certificatePinner"
    const val KbezgY = "Maybe"
    const val LDEyKrzlZWCtiN = "radius"
    const val LtRRG = "kotlinx.coroutines.scheduler.resolution.ns"
    const val MomKEaV = "zzf"
    const val OnMlVTRMbTNT = "TOO_MANY_REQUESTS"
    /**
     * Ends with a space, so an appended value stays apart from the arrow.
     */
    const val PPPBHWMWkmnc = "<-- "
    const val UfIPEZjYLs = "com.google.android.gms.location.internal.IGeofencerCallbacks"
    const val YMcPYAZMemzXHO = "Cannot instantiate class: "
    const val aJuPHSW = "zzv"
    const val abf = "tun"
    const val agvg = "getDouble"
    const val cDwYGasNmcrsBVp = "path"
    const val cYmQs = "LAZY"
    /**
     * SQL DDL for an event_metadata table whose event_id must match an _id in events. ON DELETE
     * CASCADE removes a row's metadata when its events row is deleted, provided the database
     * enforces foreign keys.
     */
    const val earEFfIuvhWsed = "CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL,FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE)"
    const val eqmmYuPkr = "hitCount"
    const val fISTIlsjyftxie = "text/x-ssa"
    const val fRHxMoI = "denied"
    /**
     * The two \n escapes split the message into three lines.
     */
    const val gvYV = "'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details."
    /**
     * The accepted sizes stated here are 10 bytes or 16, where the extra 6 bytes are the instance
     * part.
     */
    const val hALj = "Bytes must be a namespace (10 bytes), or a namespace plus instance (16 bytes)."
    const val iHtjVTd = "startSession"
    const val ikjn = " is null"
    const val jIVIiw = "Parcel data not fully consumed, unread size: "
    const val lfIWTEhCYthe = "dialog_action"
    const val lkCbFSmbuzj = "com.google.android.gms.nearby.messages.internal.IPublishCallback"
    const val mfcP = "host"
    const val nOXAKVd = "adapterClassName"
    const val nuRGdUKwvsG = "Failed to load IDynamiteLoader from GmsCore: "
    const val oyFyhPSJ = ", visibleItemCount="
    const val qZr = "routeDatabase"
    const val rUpUCAsiV = "true"
    const val tBNqhwwktCgUq = "utm_marketing_tactic"
    const val tic = "AppCompatSpinner"
    const val umyP = "event"
    /**
     * Holds message text only; no check is performed here.
     */
    const val wSUn = "t must be less than n = 2^m"
    const val wvzo = "rtt "
    const val xmDoSMUMtCkSbWn = "gads:sai:server_side_npa:disable_writing"
    const val zBHyBCXPLz = "Skipping unsupported compressed or encrypted frame"
    const val zcjsXsOs = "totalDuration"
}
