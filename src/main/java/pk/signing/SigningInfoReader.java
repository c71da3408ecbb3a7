package pk.signing;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;

/**
 * Reads the certificates of a package's SigningInfo (API 28 and later).
 */
public final class SigningInfoReader {

    private SigningInfoReader() {
    }

    public static Signature[] getApkContentsSigners(SigningInfo info) {
        return info.getApkContentsSigners();
    }

    public static Signature[] getSigningCertificateHistory(SigningInfo info) {
        return info.getSigningCertificateHistory();
    }
}
