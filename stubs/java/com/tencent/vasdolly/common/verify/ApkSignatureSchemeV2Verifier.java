// Stand-in for VasDolly's com.tencent.vasdolly.common.verify.ApkSignatureSchemeV2Verifier: only the
// exception AppUtils throws when an APK has no signing block.
package com.tencent.vasdolly.common.verify;

public class ApkSignatureSchemeV2Verifier {
    public static class SignatureNotFoundException extends Exception {
        public SignatureNotFoundException(String message) {
            super(message);
        }
    }
}
