/*
 * Holds a flat set of text values as public static fields, with no methods and no logic, so every
 * use of them lies outside this class. The fields are not final, so any code can reassign them at
 * run time. Readers then see the last stored value, not a constant the compiler folds in.
 */
package com.google.android.material.drawable.lFT;

public class sUwxtxInggkT {

    /**
     * The values start with no sorting by name or topic, so a needed string has to be found by its
     * text.
     */
    static public String AVA="<this>";
    static public String AiHuxAbeZM="UnsignedLongs.lexicographicalComparator()";
    static public String AxxWjrsvVrdpgGp="Failed transferring";
    static public String DXDkeSYCpuuPFC="A migration from ";
    static public String FoEtty="com.google.android.gms.nearby.internal.connection.IPayloadListener";
    static public String Fseav="video_start";
    static public String ICa="userId";
    static public String IGDpYhQ="Client does not support user choice billing.";
    static public String IdHr=" must be set";
    static public String JCWfVQaTX="de.blinkt.openvpn.core.IOpenVPNServiceInternal";
    static public String JRVk="4";
    static public String KeWXCWniVwwpW="com.google.android.play.core.inappreview.protocol.IInAppReviewService";
    /**
     * A single comma, with no spaces around it.
     */
    static public String LVxBdDNhjvRMpS=",";
    static public String MAXTDd="msg.replyTo";
    static public String NRitdfjk="android:visibility:screenLocation";
    static public String NXEgWoTBrQGFtKY="Success {mOutputData=";
    static public String NmRwzrzPLB="Unity";
    static public String OTysYgWESlFdX="LEVEL_CONNECTED";
    static public String PjfxTysFsGUqdNu="uniquemember";
    static public String QPlsW="Not enough space to show ad. Needs ";
    static public String RkQswmLUCp="base64()";
    /**
     * The leading space lets this sit right after other text without extra padding; it ends in "="
     * so a value can be appended straight after it.
     */
    static public String TThopR=" period=";
    static public String WaeCup=" frames";
    static public String Wtd="black";
    static public String YTcGIgKc="db";
    /**
     * Spaces on both sides let it join two words directly.
     */
    static public String aVu=" or ";
    static public String eRSji="BLOB";
    static public String ezatJ="android:style";
    static public String fZMTtYrDm="Error storing conditional user property";
    static public String fjOTvMTbsOXfQl="_lair";
    static public String hKYxtsDpiO="SubfileType";
    static public String izkXwMRB="The itemDelay returned a null ObservableSource";
    static public String kLPsTEtgQ="NETWORKTYPE_UNSPECIFIED";
    static public String nmpJodjWrn=".opus";
    /**
     * It ends in "=" with no closing bracket, so whatever is appended must supply the rest.
     */
    static public String orXXJiPUwfBhY="Arrangement [priority=";
    static public String qkCBHW="Call to endAdUnitExposure for unknown ad unit id";
    static public String tBs="ACTION_PRESS_AND_HOLD";
    static public String tiBF="source4 is null";
    static public String vJZnyR="gads:cui_monitoring_v2_enabled";
    static public String vXVPfoolVfnyNj="s is null";
    static public String vZEgpCHoZ="type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key";
    static public String vuvHw="elements";
    static public String xPOAIYf="LeanbackEditPreferenceDialog.title";
    /**
     * It starts with a space and ends with a period, so it reads as the close of a longer
     * sentence.
     */
    static public String zKPbfaJABmPt=" to ADDING.";
    static public String zOEglEzTCq="Keep-Alive";
    static public String ztHPhIwweJRvJb="SHA224WITHRSAANDMGF1";
}
