package com.qw7277.sdk;

/**
 * The permissions one request asks for.
 */
public class PermissionArray {
    public final String[] array;

    public PermissionArray(String[] array) {
        this.array = array;
    }
}
