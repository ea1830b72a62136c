/*
 * A Runnable that opens the pay page with AppUtils.showOrderDialog on the SdkCore's activity,
 * passing the order it was built with.
 */
package com.qw7277.sdk;

import com.qw7277.sdk.open.OrderInfo;

/**
 * 打开支付页面
 */
public class PayTask implements Runnable {
    public final SdkCore sdkCore;
    public final OrderInfo orderInfo;

    public PayTask(SdkCore sdkCore, OrderInfo orderInfo) {
        this.sdkCore = sdkCore;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // The activity is read when run, not when the task is built.
        AppUtils.showOrderDialog(sdkCore.activity, "pay", orderInfo);
    }
}
