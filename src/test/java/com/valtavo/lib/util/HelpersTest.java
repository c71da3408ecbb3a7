/*
 * Unit-checks helpers that have no screen of their own, using Robolectric's application and
 * package manager. The helpers are Signal's text round trip, Base62 decoding, the error texts and
 * error-body parsing in ErrorHelper, and the package signature hashes in PemSignInfo. For the hash
 * test, a package with a known signature is installed in the shadow package manager and given a
 * store installer, and the result is compared with a SHA-1 computed here.
 */
package com.valtavo.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.github.shadowsocks.Base62Helper;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.pem.PemSignInfo;

import java.security.MessageDigest;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helpers with no screen: Signal, Base62Helper, ErrorHelper, PemSignInfo. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signalTextRoundTrip() {
        for (Signal signal : Signal.values()) {
            // Every Signal comes back unchanged from its own text.
            assertEquals(signal, Signal.fromString(signal.toString()));
        }
        assertEquals("Low", Signal.LOW.toString());
        // fromString is case-sensitive: "low" finds nothing and returns null.
        assertNull(Signal.fromString("low"));
    }

    @Test
    public void base62DecodesToText() {
        // "hi" = 0x6869 = 26729 = 6*62^2 + 59*62 + 7 -> digits 6, x, 7
        assertEquals("hi", Base62Helper.decode("6x7"));
    }

    @Test
    public void errorTextsByCode() {
        String email = app.getString(vpn.turkey.R.string.error_email_address);
        assertTrue(ErrorHelper.getErrorText(1001, app).contains(email));
        assertEquals(app.getString(vpn.turkey.R.string.error_text_1006), ErrorHelper.getErrorText(1006, app));
        // Code 42 has no text of its own and falls back to the generic receive-data error.
        assertEquals(app.getString(vpn.turkey.R.string.error_receive_data_from_server), ErrorHelper.getErrorText(42, app));
    }

    @Test
    public void errorResponseParsedFromHttpErrorBody() {
        Response<Object> response = Response.error(500,
                ResponseBody.create(MediaType.get("application/json"), "{\"error\":1001}"));
        // The JSON body of an HTTP 500 is parsed to its error code. A plain IOException has no
        // body and gives null.
        assertEquals(1001, ErrorHelper.parseErrorResponse(new HttpException(response)).getError());
        assertNull(ErrorHelper.parseErrorResponse(new java.io.IOException("down")));
    }

    @Test
    public void signatureHashesOnlyForAStoreInstaller() throws Exception {
        PemSignInfo info = new PemSignInfo(app);
        // The app's own package, with no installer set yet, yields this one-entry list.
        assertEquals(Collections.singletonList("android.hardware.location.gps"),
                info.getSignatureHashes(app.getPackageName()));

        Signature signature = new Signature(new byte[]{1, 2, 3});
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "some.app";
        packageInfo.signingInfo = new SigningInfo();
        shadowOf(packageInfo.signingInfo).setSignatures(new Signature[]{signature});
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // After the app's installer is set to the store package, hashes are returned for the
        // installed package.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // MessageDigest "SHA" is SHA-1, hex-encoded here with the same helper the code under test
        // uses.
        String expected = PemSignInfo.toHex(MessageDigest.getInstance("SHA").digest(new byte[]{1, 2, 3}));
        assertEquals(Collections.singletonList(expected), info.getSignatureHashes("some.app"));
    }
}
