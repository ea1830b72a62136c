// Stand-in for the MSA device-id SDK (com.bun.miitmdid.core.MdidSdkHelper): there is no device-id
// service here, so InitSdk answers 1008612 ("device not supported") and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.isEmpty();
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        return 1008612;
    }
}
