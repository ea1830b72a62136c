package com.qw7277.sdk;

import android.content.Context;

import com.qw7277.sdk.utils.OAIDUtil;

/**
 * Keeps the device OAID for the request params and sends the activation report.
 */
public class OAIDCallback implements OAIDUtil.OAIDListener {
    public final OAIDManager manager;
    public final Context context;

    public OAIDCallback(OAIDManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    public void onResult(String oaid) {
        SdkLog.logDebug("OAID：" + oaid);
        CommonParams.oaid = oaid;
        new ActivateManager().activate();
    }
}
