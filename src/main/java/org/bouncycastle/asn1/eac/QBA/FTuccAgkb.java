/*
 * Holds a table of unrelated string constants as public static fields, among them SQL statements,
 * error messages, property keys, a MIME type and single-character separators; the class has no
 * methods and every field is non-final, so any code can read or reassign them at run time.
 */
package org.bouncycastle.asn1.eac.QBA;

/**
 * Because the class declares no constructor, the default one is public, though every member is
 * static.
 */
public class FTuccAgkb {
    /**
     * Keys with dots, such as this one, are stored whole; no field is split or combined inside the
     * class.
     */
    public static String BUGWXLXVffksZUh = "leanback.onboarding.enter_animation_finished";
    public static String BxyJZr = "Cannot acquire a recycled resource";
    public static String CkZaianZVwMvfVg = "javascript";
    public static String CmmFlWYCNbSG = "KeyStore.PKCS12";
    public static String Eeocp = "NearbyMessagesClient";
    public static String HoaOPuxL = "enabled";
    public static String IDXUIVsObIgdWr = "DESMAC64";
    public static String IVLT = "DROP TABLE transport_contexts";
    public static String IZlhmlFYzGT = "Util";
    public static String JIiVthqnE = ".";
    public static String KVPDrNuBuug = "Can not show null mediation interstitial ad.";
    public static String KtCHbUValJcqaWY = "Not allowed to access system class loader.";
    public static String NqgXUrYcrIK = "audio/true-hd";
    public static String PENfxHMCEizq = "responseHeaders";
    public static String PZG = "java.vm.specification.vendor";
    public static String QRiKCaCwmy = "Edge";
    /**
     * Literal text, not a pattern; the question mark and angle brackets are plain characters.
     */
    public static String RMVxbMY = "<set-?>";
    public static String SRxGFhP = "RecyclerView";
    public static String XYZdrPY = "receiveSegment$volatile";
    public static String cRTW = "gB+BkxFVoHhSmqLqktRH8YIZYx6a0pcuaOoWc5H2QcQW6Jk8qB3UFfft8KyvHwiE";
    public static String cSi = "Reduce operation failed";
    public static String dUDvjKhdVjRmiWw = "is_closable_area_disabled";
    public static String fnWgEhHcHMWQX = "mapper is null";
    public static String hUKaTBjNbMBgQ = "iconFade";
    public static String kHiczEFFvxPSb = "\n";
    public static String lMS = "executor";
    /**
     * The single ? placeholder takes one bound argument, the work spec id, when the query is run.
     */
    public static String nccMYqgzjfzKn = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
    public static String negBUK = "BC";
    public static String pPpc = "a";
    public static String prvJjDeHfAZaw = "redsocks.conf";
    public static String rvRIlbmndCI = "Points array size should be 8";
    public static String rwnpYHeWiNLE = "CodedInputStream encountered an embedded string or message which claimed to have negative size.";
    public static String sqPKSnBGzoq = " is not Comparable";
    public static String toFQB = "context";
    public static String vtUGOjoshEFOy = "No valid CRL for current time found.";
    public static String xSekR = "2";
    /**
     * Single-character values such as this asterisk and the dot and "a" above are stored as
     * ordinary strings, not chars.
     */
    public static String zOBLCrRkLqZVD = "*";
    public static String zXwBZWNyGB = "Protocol message was too large.  May be malicious.  Use CodedInputStream.setSizeLimit() to increase the size limit.";
    public static String zkyniWY = "setAdClickListener is not supported in Ad Manager AdView returned by AdLoader.";
}
