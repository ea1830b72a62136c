/*
 * Immutable pairing of a string tag with its VolleyError.
 */
package com.qw7277.sdk;

import com.android.volley.VolleyError;

/**
 * 错误结果封装类
 */
public class ErrorResult {
    public final String tag;
    public final VolleyError error;

    public ErrorResult(String tag, VolleyError error) {
        this.tag = tag;
        this.error = error;
    }

}
