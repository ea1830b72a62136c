/*
 * Receives a true or false outcome. NetworkCheckTask calls it on the UI thread with whether the
 * page answered 200.
 */
package com.qw7277.sdk;

public interface PageCallback {
    void onResult(boolean result);
}
