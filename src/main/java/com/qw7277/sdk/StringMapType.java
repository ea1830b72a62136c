/*
 * Gives Gson the Map<String, String> type of a JSON object of strings.
 */
package com.qw7277.sdk;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class StringMapType extends TypeToken<Map<String, String>> {
}
