/*
 * Reads the running app's signing certificates from PackageManager, choosing the API by platform
 * release. It also turns byte arrays into uppercase hex text with a separator.
 */
package com.qw7277.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

public class SignatureUtils {
    /**
     * The app's signing certificates, or null when the platform reports none.
     */
    public static Signature[] getSignatures(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // From Android P on, the signing-certificates flag and SigningInfo are used instead of the
        // older signatures field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SigningInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            if (info == null) {
                return null;
            }
            // With several signers it returns the current APK signers; with one signer it returns
            // its certificate history, which includes past rotated certificates.
            return info.hasMultipleSigners() ? info.getApkContentsSigners() : info.getSigningCertificateHistory();
        }
        // Before P, the older flag and field are used.
        return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    /**
     * Uppercase hex pairs joined by sep, e.g. {0x0a, 0xff} with ":" gives "0A:FF".
     */
    public static String toHexString(byte[] bytes, String sep) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(sep);
            }
            // The & 0xff turns a signed byte such as -1 into 255, so it prints "FF" and not a
            // negative value. An empty array gives "".
            builder.append(String.format("%02X", bytes[i] & 0xff));
        }
        return builder.toString();
    }
}
