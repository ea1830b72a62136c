/*
 * Starts app init: it sets an AppInitCallback on the OAID manager singleton, then queues a request
 * to baseUrl + "api/AppInit" whose success and error listeners share one ResultWrapper.
 */
package com.qw7277.sdk;

public class AppInitTask implements Runnable {

    public final SdkCore sdk;

    public AppInitTask(SdkCore sdk) {
        this.sdk = sdk;
    }

    /**
     * 执行应用初始化
     */
    @Override
    public void run() {
        OAIDManager manager = OAIDManager.InstanceHolder.INSTANCE;
        manager.initCallback = new AppInitCallback(sdk);
        ResultWrapper handler = new ResultWrapper(new AppInitResultHandler(manager));
        ApiRequest request = new ApiRequest(handler, 1, ApiConfig.baseUrl + "api/AppInit",
                new InitResponseListener(handler), new VolleyErrorListener(handler));
        RequestQueueManager.getInstance().addRequest(request);
    }
}
