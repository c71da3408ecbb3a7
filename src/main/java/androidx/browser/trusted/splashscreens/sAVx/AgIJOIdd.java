package androidx.browser.trusted.splashscreens.sAVx;

/**
 * All fields are public, static and not final; reassigning one changes what every later reader
 * sees. NUUpM uses INSERT OR REPLACE with a fixed id of 42, so running it again overwrites that
 * single row instead of failing on the primary key. room_master_table, created by
 * WAljplZOpuHsBf.JLNfHH, has to exist before it runs. WIqEJxJrgu and zObzJuFxmUlftG hold the same
 * ",\n" yet are separate fields, so editing one leaves the other unchanged. The same holds for
 * QnjXDvslb and the other "source" fields. Fragments such as kLfxYObBYAHkw, lsMPePyAHqGwp and
 * omGLQN begin with their separator so they can follow a value directly. For example, 12 followed
 * by lsMPePyAHqGwp and 34 gives "12;y:34".
 */
public class AgIJOIdd {

    // Glide Name
    public static String CzATJV = "Glide";

    // Read Only Message
    public static String EJuVPpbNlF = "Operation is not supported for read-only collection";

    // Java 7 Name
    public static String EiesXRDAdrKjh = "JAVA7";

    // Missing Key Message
    public static String FzfwnxIlNAyYL = "Cannot find value for key ";

    // SHA224 Name
    public static String LzwjBNRoO = "sha-224";

    // Room Master Insert SQL
    public static String NUUpM = "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f1aab1fb633378621635c344dbc8ac7b')";

    // Cache Bind On Init Key
    public static String NbUaWyYoLkYjA = "gads:cache:bind_on_init";

    // On Complete Null Message
    public static String NuzkEjlaJhr = "The onComplete publisher returned is null";

    // Source Key
    public static String QnjXDvslb = "source";

    // Direction Message
    public static String RRRk = "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.";

    // Active State
    public static String RoqtorSmuvZ = "active";

    // Type Key
    public static String Uqx = "type";

    // Circular Flow Name
    public static String VgFmnsVsIfDwMLW = "CircularFlow";

    // Newline With Comma
    public static String WIqEJxJrgu = ",\n";

    // Banner Request Message
    public static String WmptOc = "Requesting banner ad from adapter.";

    // Process Details Suffix
    public static String WnR = ", appProcessDetails=";

    // ZZH Name
    public static String YCsGIu = "zzh";

    // YCbCr Coefficients Name
    public static String YvHTX = "YCbCrCoefficients";

    // To Lowercase Name
    public static String YzHgOzr = "toLowerCase(...)";

    // Request Hash Too Long Message
    public static String ZQJauAQWYQqjt = "The provided request hash is too long. The request hash length must be less than 500 bytes.\nRetry with a shorter request hash.";

    // PBEWITH 2 Key DES Alias
    public static String bQoUcgNAMv = "Alg.Alias.AlgorithmParameters.PBEWITHSHAANDDES2KEY-CBC";

    // Init Called Message
    public static String bmeHIWCZvAKW = "init() already called";

    // Email Key
    public static String cHivfwzHvDuvA = "email";

    // Licensing Error Message
    public static String ccBRfeDGPASX = "Licensing service could not process request.";

    // URI Class Name
    public static String cmFLo = "android.net.Uri";

    // Indirect CRL Message
    public static String eKZavPelW = "Failed check for indirect CRL.";

    // Dates Key
    public static String ebEivNBTXOzMy = "dates";

    // Pruned Prefix
    public static String ebiOUMCOwCCWzqk = "Pruned ";

    // Max Event Param Value Key
    public static String erKHoUhqtxNCgdd = "measurement.upload.max_event_parameter_value_length";

    // Vending Package Name
    public static String eyAuIQpKziayz = "com.android.vending";

    // AES 256 CMAC Name
    public static String glbQViszBnzK = "AES256_CMAC";

    // IES Parameter Message
    public static String hMKwBYUtAyE = "Not a valid IES Parameter encoding.";

    // Video Media View Name
    public static String ioRswuodQlYm = "_videoMediaView";

    // Space Parenthesis
    public static String kLfxYObBYAHkw = " (";

    // Creator Message
    public static String kzwZrR = "Could not instantiate creator.";

    // Y Prefix
    public static String lsMPePyAHqGwp = ";y:";

    // Checkable Label
    public static String omGLQN = "; checkable: ";

    // Request Body Suffix
    public static String pbDXykxcj = " to RequestBody";

    // List Prefix
    public static String pzXoTXAjOuzMX = "list[";

    // If Unmodified Since Header
    public static String qgoTDnx = "if-unmodified-since";

    // Creation Timestamp Key
    public static String tqKkfmaTZjRhBm = "creation_timestamp";

    // Empty SKU Message
    public static String tqiQR = "Please fix the input params. The list of SKUs can't be empty.";

    // Must Revalidate Prefix
    public static String wqYbl = "must-revalidate, ";

    // Trigger Event Name Key
    public static String xETpAn = "trigger_event_name";

    // Unknown Action Type
    public static String xZPo = "UNKNOWN_ACTION_TYPE";

    // BootPC Name
    public static String yeb = "bootpc";

    // Newline With Comma
    public static String zObzJuFxmUlftG = ",\n";
}
