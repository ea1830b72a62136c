// Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk): the listener told when the
// authorization page has opened.
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenLoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject result);
}
