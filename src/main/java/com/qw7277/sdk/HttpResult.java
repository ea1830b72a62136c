/*
 * Carries one network answer: status, body, headers as both a lookup map and the full ordered
 * list, a not-modified flag and the time taken.
 */
package com.qw7277.sdk;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A server's answer: status, body and headers.
 */
public class HttpResult {
    public final int statusCode;
    public final byte[] data;
    /**
     * Header names compare case-insensitively; a repeated name keeps its last value.
     */
    public final Map<String, String> headers;
    public final List<HttpHeader> allHeaders;
    public final boolean notModified;
    public final long networkTimeMs;

    public HttpResult(int statusCode, byte[] data, Map<String, String> headers, List<HttpHeader> allHeaders,
                      boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.allHeaders = allHeaders;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    public static Map<String, String> toHeaderMap(List<HttpHeader> headers) {
        // A null list gives a null map, not an empty one.
        if (headers == null) {
            return null;
        }
        // CASE_INSENSITIVE_ORDER keeps the first spelling of a name: "Content-Type: a" followed by
        // "content-type: b" leaves the key Content-Type with the value b.
        TreeMap<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (HttpHeader header : headers) {
            map.put(header.name, header.value);
        }
        return map;
    }
}
