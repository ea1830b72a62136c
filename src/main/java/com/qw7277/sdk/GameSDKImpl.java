/*
 * Keeps the last address passed to onAddressInput, replacing any earlier one.
 */
package com.qw7277.sdk;

public class GameSDKImpl implements SdkImpl {
    /**
     * showInputAddress 输入的地址
     */
    public String address;

    public void onAddressInput(String address) {
        this.address = address;
    }
}
