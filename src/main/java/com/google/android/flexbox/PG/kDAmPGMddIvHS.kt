/*
 * Holds a fixed set of string constants in one singleton object, with no methods and no state
 * beyond the values themselves. Because each entry is a const val of String type, the Kotlin
 * compiler copies its value into every call site at build time. Changing a value here therefore
 * needs every user recompiled, and renaming an entry breaks its callers by name.
 */
package com.google.android.flexbox.PG

object kDAmPGMddIvHS {
    const val BJiBbNoqrVYXP = "Invalid value type"
    const val BfPvZjjv = "zzg"
    /**
     * The backslash before each dollar sign keeps it literal, so no string template is expanded
     * and the text keeps its dollar signs as written.
     */
    const val EgevvD = "null cannot be cast to non-null type kotlin.Function1<kotlin.coroutines.Continuation<T of kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsJvmKt.createCoroutineUnintercepted\$lambda\$0>, kotlin.Any?>"
    const val GCrDoHipGlq = "de.blinkt.openvpn.core.IServiceStatus"
    const val HCdhydzYGqo = "endIndex="
    /**
     * The trailing space, like the trailing colon and space on other entries, separates this
     * prefix from whatever text is appended to it.
     */
    const val HmVOFRosWyFo = "Fail to initialize adapter "
    const val IGiiZtn = "bg_black"
    const val ILvEqsP = "L120"
    const val IRMR = "Cast id should be at most 32 characters."
    const val ImhDQSERDphj = "translationZ"
    const val JPa = "Pranks"
    const val LBbnuJfaULc = ""
    const val MIXlvc = "WXXX"
    const val MjDRrpJ = ".10"
    const val OolcZMWYgEDK = ""
    const val PqTtqyxoRcQb = "com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener"
    const val QFFVo = "createCalendarEvent"
    const val VdHhFpducd = "Unexpected protocol: "
    const val YTbGBIMNfjMqspw = "sink"
    const val YcNggnhjCzuSD = "input"
    const val ZDkxmMhqTKZJm = "mState="
    const val aHMfdcwwfXEBt = " value"
    const val aQbcIDvKy = "Cannot execute task: the task is already running."
    const val afa = "toString(...)"
    const val bIQarBEsSpxAj = "cannot set active region past end of input"
    const val bvGiBaPZJPCMDB = "endX"
    const val cWaIumZMFvh = "Error forming toString output."
    const val cYZQanBr = "image/png"
    const val cvuMCfoo = "Failed to load metadata: Null pointer exception."
    const val dYRpDikAFCDcLTp = "GiONEE_GBL7319"
    const val gGR = "null"
    /**
     * Backticks inside a Kotlin string are ordinary characters and need no escape.
     */
    const val gXxptIvDTZ = "Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method."
    const val gmZNhvYqcEYW = "Billing service unavailable on device."
    const val jtzCkYqEklkPZX = "Adding listener record for "
    const val lXNBPfPempKc = "/"
    const val mTjKV = "BillingClient"
    const val nhvWRXvyMu = "gads:lite_sdk_retriever:adapter:enable"
    const val npJVzspKdhPlOg = "not implemented"
    const val oQKjLbKHJsL = "timeupdate"
    const val oyuPLbKzYiOkE = "missingDelimiterValue"
    const val qIuIRmeEIVDP = "zzU"
    /**
     * The escaped dollar sign makes the value begin with a literal dollar, not a template
     * reference.
     */
    const val qSnaMA = "\$KeyGenerator"
    const val qzr = "block-outside-dns"
    const val rISMJedwFEaZcBg = "Unhandled input format:"
    const val tGuqfWqTtqw = "SHA256WITHRSAANDMGF1"
    const val tMqpYKJFSaXMSC = "webSocket"
    const val uaT = "The bufferSupplier returned a null buffer"
    const val wRpcw = "com.google.android.gms.nearby.messages.internal.INearbyMessagesCallback"
    const val zBbtwDusKhulGf = "zzh"
    const val ziHJGVnWbun = "_cmp"
}
