/*
 * Gathers another set of unrelated string constants as public static, non-final fields: SQL text,
 * header and setting names, message prefixes that end in a space or colon so a value can follow,
 * and short tokens; with no methods, the class only stores them for other code to read or
 * reassign.
 */
package org.bouncycastle.cert.selector.strings;

public class CuRGgZ {
    public static String BUxkIdkIGFMMi = "Top 40";
    public static String BowMtkXgo = "Illegal event name";
    public static String ByORpyEhsO = "FIELD";
    public static String FqhBgXJNjm = "EDNS-Server-Tag";
    public static String GCFNWknvrrvyV = "Pinging URL: ";
    public static String GdjBngRdAE = "Invalid conditional user property value";
    public static String GnwseF = "User property too long for local database. Sending directly to service";
    public static String HXMj = "-";
    /**
     * Matches the message text Java gives an ArithmeticException for integer division by zero.
     */
    public static String JYVTbpSbVARDR = "/ by zero";
    public static String LnztlJrsdpNqZem = "Adapter failed to render app open ad.";
    public static String NvJazAXOZPVI = "scope";
    public static String QXkpwDTXAKl = "";
    /**
     * Starts with a comma and space and ends with an equals sign, so it fits between earlier text
     * and a value appended after it.
     */
    public static String QbVk = ", shouldGetAdvertisingId=";
    public static String UDIryjSkbNrCBJ = "$Base";
    public static String UWy = "GM";
    public static String ZSlGQM = "cannot construct KeyUsage: ";
    public static String atDgcyYneflktkT = "Expected to receive a Resource<R> with an object of ";
    public static String bVhqUbxTKvjWtAD = "android:explode:screenBounds";
    public static String fMWNQEgmgGTNbG = "ancn";
    public static String hFLcqEqRdBWSppu = "No ApplicationExitInfo available. Session: ";
    public static String iGLA = "non_personalized_ads(_npa)";
    public static String iKwsjZIRszCH = "UTF-8 encoding not supported";
    public static String ioE = "fromIndex: ";
    public static String jRwbCGatM = "businesscategory";
    public static String jpZDmTguRPSdl = "\n signture: ";
    public static String lLzNZx = "A_MPEG/L3";
    /**
     * Embedded line feeds split the text over two lines, and the trailing one puts whatever is
     * appended next on a new line.
     */
    public static String lmAL = "DVCSErrorNotice {\ntransactionStatus: null\n";
    public static String nPfWuMuqOn = "Serpent IV";
    public static String ouNGHct = "6";
    public static String pgq = "name";
    public static String qKXoQOFkyHulG = "measurement.client.sessions.enable_fix_background_engagement";
    /**
     * The two ? placeholders bind in order to work_spec_id and then prerequisite_id; OR IGNORE
     * makes SQLite skip a row that breaks a constraint instead of failing.
     */
    public static String qadOcmds = "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
    public static String rFHWaaOrk = "setInspectorGesture";
    public static String rygn = "RIGHT";
    public static String sPXcKvS = "call";
    public static String sbKzfFXwctum = ".\n";
    public static String sicgqneTmcBdM = "sdk_ttl_ms";
    public static String tHFeUZXJDlt = "uid";
    public static String uDu = "Accept";
    public static String wQLJny = "singletonMap(...)";
    public static String whC = "Complete CRL issuer does not match delta CRL issuer.";
    public static String yxvWZD = "GENERATE_SIGNALS";
    public static String zTiDWHSE = "LOWER_HYPHEN";
}
