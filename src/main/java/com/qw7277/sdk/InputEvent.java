package com.qw7277.sdk;

/**
 * Text typed into the full-screen keyboard, for the page's keyboard callback.
 */
public class InputEvent {
    public String content;

    public InputEvent(String content) {
        this.content = content;
    }
}
