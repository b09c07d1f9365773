/*
 * Hashes the first signing certificate the package manager returns and hex-encodes the digest.
 */
package cn.drabevex.android.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppSignatureUtils {

    /**
     * The SHA-256 hex digest of the app's signing certificate; "" when Android reports none.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            // signingInfo is used when present; otherwise the older signatures array is used.
            Signature[] signatures = info.signingInfo == null ? info.signatures : info.signingInfo.getApkContentsSigners();
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signer is hashed.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                // Two lowercase hex digits per byte: 0x0a gives "0a", so the 32-byte digest
                // becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
