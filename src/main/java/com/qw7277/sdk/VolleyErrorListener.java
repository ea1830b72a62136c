/*
 * Turns any network error into a plain onError call on the wrapped callback, without passing the
 * VolleyError on.
 */
package com.qw7277.sdk;

import com.android.volley.VolleyError;

/**
 * 网络请求错误监听
 */
public class VolleyErrorListener implements NetResponse.ErrorListener {
    public final ResultWrapper callback;

    public VolleyErrorListener(ResultWrapper callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.target.onError();
    }
}
