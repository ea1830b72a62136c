/*
 * Integer result codes, 1 for success and 0 for failure.
 */
package com.qw7277.sdk.open;

public class SDKCode {

    /**
     * 成功
     */
    public static final int SUCCEED = 1;

    /**
     * 失败
     */
    public static final int FAIL = 0;
}
