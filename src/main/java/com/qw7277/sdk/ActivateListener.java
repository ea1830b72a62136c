/*
 * Logs a debug success message on any response and discards the manager argument.
 */
package com.qw7277.sdk;

public class ActivateListener implements NetResponse.Listener {
    public ActivateListener(ActivateManager manager) {
    }

    @Override
    public void onResponse(Object response) {
        SdkLog.logDebug("激活成功");
    }

}
