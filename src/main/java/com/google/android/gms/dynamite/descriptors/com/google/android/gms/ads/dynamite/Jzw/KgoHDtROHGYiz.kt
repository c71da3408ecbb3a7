/*
 * Holds string constants in a singleton object with no behaviour, so reading one does no work at
 * run time. As const val entries they are inlined into callers during compilation, and an edited
 * value reaches a caller only once that caller is rebuilt. Several entries are fragments such as
 * separators or prefixes that only read correctly when joined with other text.
 */
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.ads.dynamite.Jzw

object KgoHDtROHGYiz {
    const val BTXmWgWvTI = " not supported"
    /**
     * Starts with a comma and a space and ends with an equals sign, so it fits between earlier
     * text and an appended value.
     */
    const val DGd = ", puts="
    const val EPZglVQHwyYzqN = "null cannot be cast to non-null type android.content.Context"
    const val EmEtacwdjzzWK = "Kotlin reflection is not yet supported for synthetic Java properties"
    const val FLfo = "SecretKeyFactory.PBEWITHSHAAND128BITAES-CBC-BC"
    const val GUne = "CLOSED"
    const val GqmxODnAAo = "create: could not emit value due to lack of requests"
    const val HgQJgtTpVNyBx = "_ac"
    const val JoNxuOqFBJYnQDn = "Suppliers.ofInstance("
    const val KazhtrfkfDT = "#004 The webview is destroyed. Ignoring action."
    const val LLM = "mainFragmentViewCreated"
    const val LagquZvIyUOpZjJ = "PENDING, info=["
    const val MSrTye = "VECTOR"
    const val OgTgLF = "executeListener"
    const val PBrRfogqJicC = "Back Stack Index: "
    const val RgUpgjT = "db"
    const val RsOuQdGVQ = "Failed parsing color value: "
    const val SiCr = "gqi"
    /**
     * A single long literal, because an ordinary Kotlin string cannot contain a raw line break;
     * splitting it means joining pieces with plus.
     */
    const val WUSckahkVCZC = "While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length."
    const val WuAqUvtq = " ignored"
    const val XbdLFcG = "Local and anonymous classes can not be ViewModels"
    const val YMgb = "SHA1WITHECDSA"
    const val ZOHJMSfYHXB = "Failed to call ActiveViewJS"
    const val ZWGkwzILGYp = "TransitionLayout"
    const val abkzw = ": "
    const val aqBKoeOtXBcjwbf = "Not a valid image data URL."
    const val dHKS = "Unsupported path style: "
    const val dTYUgEvKxWnDoL = "configuration"
    const val deaO = "com.google.android.gms.ads.internal.formats.client.IMediaContent"
    /**
     * The escaped dollar gives the binary-name form, with a literal dollar between the outer and
     * nested class names.
     */
    const val eLCvdEqWlFIU = "android.view.View\$AttachInfo"
    /**
     * The %s is a format placeholder and is filled only when the text goes through a formatter
     * such as String.format.
     */
    const val ezUUB = "Owner type for unenclosed %s"
    const val fAaQVfaL = "zzaz"
    const val fnYtmc = "com.google.android.gms.ads.internal.query.IUpdateUrlsCallback"
    const val gDH = "item3 is null"
    const val gKGYkNnLdka = "android.intent.action.USER_PRESENT"
    const val gKqK = "gold"
    const val hgacVgND = "required_network_type"
    const val iosOq = "onGetLayoutInflater() cannot be executed until the Fragment is attached to the FragmentManager."
    const val kpDleevFuasVPc = "publicSuffixListBytes"
    const val muWvrmgHd = "GIVENNAME"
    const val oELXvAJZLul = "Supplied key ("
    const val onRFvQYDJjddM = "Client does not support ProductDetails."
    const val qcywXe = "parent.getParentFragmentManager()"
    const val reEBXN = "recognizer audio error"
    /**
     * Holds the same text as the matching entry in the other constants object, but the two are
     * separate constants, so editing one leaves the other unchanged.
     */
    const val rlyc = "\$KeyGenerator"
    const val sUMdtS = "zzal"
    const val saDrmRAOg = "Unable to register RtbAdapter"
    const val tFqOYDTnOSshaQG = "Failed to remove unused event metadata. appId"
    const val uZwhAbXZF = "ms"
    const val ydXAiaKwMbf = "Cannot set state: "
    const val zGwpouQYkL = "presenter"
    const val zwKhhUdIv = "nativeCreateFromTypefaceWithExactStyle"
}
