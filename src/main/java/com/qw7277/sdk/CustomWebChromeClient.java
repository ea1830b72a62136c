/*
 * A WebChromeClient subclass that overrides nothing, so every callback keeps its default behavior.
 */
package com.qw7277.sdk;

import android.webkit.WebChromeClient;

public class CustomWebChromeClient extends WebChromeClient {
}
