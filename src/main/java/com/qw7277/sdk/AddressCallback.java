/*
 * Passes the address typed in AddressDialog to GameSDKImpl.onAddressInput.
 */
package com.qw7277.sdk;

public class AddressCallback {
    public final GameSDKImpl gameSDKImpl;

    public AddressCallback(GameSDKImpl gameSDKImpl) {
        this.gameSDKImpl = gameSDKImpl;
    }

    public void onAddress(String address) {
        gameSDKImpl.onAddressInput(address);
    }
}
