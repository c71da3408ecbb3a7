package androidx.appcompat.widget.JA;

/**
 * All fields are public, static and not final, so a reassignment is seen by every later reader.
 * JLNfHH uses CREATE TABLE IF NOT EXISTS, so running it on a database that already has
 * room_master_table does nothing instead of failing. The row insert held in AgIJOIdd.NUUpM needs
 * this table to exist first. Because kHBgvqmP ends in "0x", appending "1F" gives "Unrecognized
 * character: 0x1F". gAfCpQccwTO starts and ends with a newline, so it puts the text around it on
 * separate lines. ZTS has the same text as rocArMeDHYbt and AgIJOIdd.QnjXDvslb but is a distinct
 * field, so reassigning one leaves the others unchanged. Prefix fields such as AhmycpANfLW and
 * IxrFUiZMBx end in their separator, so a value appended directly reads cleanly.
 */
public class WAljplZOpuHsBf {

    // Labels Prefix
    public static String AhmycpANfLW = ", labels=[";

    // CCPD Name
    public static String CAQkpIeky = "(CCPD)";

    // Active View Location HTML Key
    public static String CyXvTDSUlzJug = "gads:active_view_location:html";

    // Curve Order Hexadecimal String
    public static String EXFfbD = "01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFA51868783BF2F966B7FCC0148F709A5D03BB5C9B8899C47AEBB6FB71E91386409";

    // Task Runner Name
    public static String FnjdMvNXTsnORQJ = "okhttp.TaskRunner";

    // CANCELLED State
    public static String GeXeFMc = "CANCELLED";

    // Product Type Message
    public static String GepEyxDbSHsPTX = "Product type must be set";

    // Android Prefix
    public static String IDqSJUiyr = "android.";

    // Application ID Key
    public static String IIhFOHWPG = "applicationId";

    // NONE Name
    public static String IRUwCDzIGTtKSBk = "NONE";

    // Ping Targets Prefix
    public static String IxrFUiZMBx = "pingTargets: ";

    // Room Master Table SQL
    public static String JLNfHH = "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)";

    // AES Key Size Mismatch
    public static String KbbnJVfTx = "AES key size mismatch";

    // Item Name
    public static String LlHTpR = "item";

    // McEliece PCH SHA384 Cipher Name
    public static String LtSNIsw = "Cipher.McEliecePointchevalWithSHA384";

    // Margin Prefix Message
    public static String MWAlbz = "marginPrefix must be non-blank string.";

    // ID Name
    public static String MsTsVNBBZTJQzh = "ID";

    // Log Item Marshal Error Message
    public static String PAdYfKb = "Unknown object for LogItem marschaling ";

    // Java Library Path Key
    public static String SAKZztSBILP = "java.library.path";

    // Java Name Key
    public static String UDmK = "javaName";

    // P212 Name
    public static String XiTEt = "p212";

    // Unrecognized Route Command
    public static String XzaOCwHNCVzhudA = "Unrecognized ROUTE cmd:";

    // Google DNS Address
    public static String YDj = "8.8.4.4";

    // Attached Scrap Name
    public static String YXhIPpQyhmZIIme = "[attachedScrap]";

    // Source Value
    public static String ZTS = "source";

    // Importance Key
    public static String aRmOi = "importance";

    // Undefined Name
    public static String dopUOGE = "undefined";

    // Payload Offset Message
    public static String fSiblXV = "Payload offset only support FILE or STREAM type.";

    // H5 Ad Exists Message
    public static String fZbYgspRIBWif = "Could not create H5 ad, object ID already exists";

    // Notify Trigger URIs Key
    public static String flVExtVhVBOAB = "measurement.config.notify_trigger_uris_on_backgrounded";

    // Found Label
    public static String gAfCpQccwTO = "\n Found:\n";

    // RC2Mac Name
    public static String hDXHrhwH = "RC2Mac";

    // Never Called Message
    public static String hbpiJNIuO = "should never be called";

    // Invalid Expiration Message
    public static String jQDeSQcPXHbDMr = "Invalid Expiration Timestamp.";

    // Unrecognized Character Prefix
    public static String kHBgvqmP = "Unrecognized character: 0x";

    // EN Suffix
    public static String kkFLca = "_en";

    // Data Stream Message
    public static String mMTnXZv = "Data ParcelFileDescriptor cannot be null for type STREAM";

    // Reconciling Jobs Message
    public static String mjfGtjsE = "Reconciling jobs";

    // Space String
    public static String oDtiwWlulTzv = " ";

    // Build ID Name
    public static String oKTLQLtTxkUEys = "TD1A.220804.031";

    // Diffie Hellman Name
    public static String rLWzgtrzahGIHvW = "DIFFIEHELLMAN";

    // Metadata Util Tag
    public static String sCGfsbx = "MetadataUtil";

    // Other Name
    public static String wCnBzecRAZL = "other";

    // Empty String
    public static String wsQegogBLGDrAaB = "";

    // XA Name
    public static String wtZPqLTTrrhSU = "XA";

    // Open Parenthesis
    public static String xCH = "(";

    // Orbot Status Prefix
    public static String xJv = "Got Orbot status: ";

    // Sensor Name
    public static String yOtZxaIi = "sensor";

    // Consent DSID Enabled Key
    public static String zGVJCWqHX = "gads:consent:gmscore:dsid:enabled";

    // Custom Comma
    public static String zRjLzZNcCc = "CUSTOM,";
}
