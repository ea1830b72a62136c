package com.qw7277.sdk;

/**
 * GameSDK 持有的具体实现的类型
 */
public interface SdkImpl {
}
