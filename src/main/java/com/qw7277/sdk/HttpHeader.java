/*
 * A name and value pair for one HTTP header line.
 */
package com.qw7277.sdk;

public class HttpHeader {
    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
