/*
 * Lazily creates one shared instance holding one ApiClient; synchronized, so concurrent first
 * calls still get the same object.
 */
package com.qw7277.sdk;

public class ApiManager {
    private static ApiManager instance;
    public final ApiClient client = new ApiClient();

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }
}
