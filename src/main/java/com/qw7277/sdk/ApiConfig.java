package com.qw7277.sdk;

public class ApiConfig {
    /**
     * The server's base URL, ending in "/". AppInitHelper sets it from the meta-data QNBaseUrl.
     */
    public static String baseUrl = "";
}
