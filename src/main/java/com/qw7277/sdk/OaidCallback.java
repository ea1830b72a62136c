package com.qw7277.sdk;

/**
 * 第三方途径获取 OAID 的结果
 */
public interface OaidCallback {
    void onSuccess(String oaid);

    void onFailure(Exception e);
}
