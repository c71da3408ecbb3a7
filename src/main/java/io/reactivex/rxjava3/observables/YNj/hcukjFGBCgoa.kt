/*
 * Exposes a further group of text values as mutable static fields via @JvmField in the companion
 * object, reached as hcukjFGBCgoa.name from Java and Kotlin alike. Nothing in the class reads the
 * fields. Because each is a var, it can be reassigned at run time, changing what every later
 * reader sees.
 */
package io.reactivex.rxjava3.observables.YNj

class hcukjFGBCgoa {
    companion object {
        @JvmField var BWxFk = "gads:hide_grey_title_bar:enabled"
        @JvmField var BzSQNFndDs = "0289FDFBE4ABE193DF9559ECF07AC0CE78554E2784EB8C1ED1A57A"
        @JvmField var CgGO = "DashboardFragment"
        @JvmField var DrJsBwrFaiIEd = "forEach"
        @JvmField var FRPTUhZ = "queryPool.descendingKeySet().iterator()"
        /**
         * Carries two %s placeholders, so String.format needs at least two arguments; passing only
         * one throws MissingFormatArgumentException.
         */
        @JvmField var GXbgxZsvCxARo = "Format exceeds selected codec's capabilities [%s, %s]"
        @JvmField var GglrID = "byte array"
        @JvmField var HtRAnmzdscGWPH = "Firebase-Installations"
        @JvmField var MEUbfExaPfZE = "csa_colorBorder"
        @JvmField var OjwqRU = "contained_in_scroll_view"
        @JvmField var OzWsbIh = "pins must start with 'sha256/' or 'sha1/': "
        @JvmField var Scirf = ": glError "
        @JvmField var SwHDagHTkQzCZJI = "@#&=*+-_.,:!?()/~'%;\$"
        @JvmField var SwuAqdpuTFwrdC = "initialCapacity"
        @JvmField var TnEJdCW = "Date from date of cert gen extension could not be parsed."
        @JvmField var UBuI = "cadetblue"
        @JvmField var UNRyTBaQesoOD = "DisplayCutoutCompat{"
        @JvmField var WLW = "intent"
        @JvmField var ZBDcRmXkKvTAZp = "Deleted old secondary dex dir "
        @JvmField var ZLm = "audience_id"
        @JvmField var aQzIXRmoQlaoh = "brainpoolp512t1"
        @JvmField var clqtRaIxOrx = "SHA224WITHRSA"
        @JvmField var cwkxfzAw = "frameRates"
        @JvmField var dfWcA = "COMMON_NUMBER_SEPARATOR"
        @JvmField var dshUQwtuwu = "gads-"
        @JvmField var dwRAKd = "call to 'resume' before 'invoke' with coroutine"
        @JvmField var hCJipO = "A required type converter ("
        @JvmField var hNSOoYjsHBNRNP = "NO_PREFIX"
        @JvmField var hqPA = "base16()"
        @JvmField var nAsjFRtA = "mode 2 requires RSAPublicKey"
        @JvmField var nbytZBA = "Alg.Alias.Cipher."
        @JvmField var njZmDqkeL = "tgts("
        @JvmField var pkOkOMuqpBjTkNV = "\""
        @JvmField var rEuyS = ""
        /**
         * The single ? is a bound parameter, so exactly one argument must be supplied when the
         * query runs. The backquotes make key read as a column identifier.
         */
        @JvmField var rIxKTjatQUI = "SELECT long_value FROM Preference where `key`=?"
        @JvmField var siDn = "Cancel"
        @JvmField var uTJfGaOttO = "owner"
        @JvmField var vfFPwPrQvj = "*"
        @JvmField var xhMAn = "endedAt"
        @JvmField var xpLZKvfaGj = "duplicate provider key ("
    }
}
