/*
 * Receives the outcome of initialization: success, or failure with a message.
 */
package com.qw7277.sdk;

/**
 * 初始化结果回调
 */
public interface InitListener {
    void onSuccess();

    void onFailure(String failureMsg);
}
