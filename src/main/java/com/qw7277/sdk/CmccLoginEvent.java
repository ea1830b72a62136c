package com.qw7277.sdk;

/**
 * Result of the one-key phone login; empty data means it failed.
 */
public class CmccLoginEvent {
    public String data;

    public CmccLoginEvent(String data) {
        this.data = data;
    }
}
