package com.qw7277.sdk;

import com.google.gson.JsonElement;

/**
 * The server's answer: {"code":1,"msg":"...","data":{...}}; code 1 is success.
 */
public class ApiResponse {
    public int code;
    public String msg;
    public JsonElement data;
}
