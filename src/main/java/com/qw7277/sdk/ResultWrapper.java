/*
 * Stores the given ResultCallback in the inherited target field.
 */
package com.qw7277.sdk;

public class ResultWrapper extends CallbackHolder<ResultCallback> {
    public ResultWrapper(ResultCallback callback) {this.target = callback;
    }
}
