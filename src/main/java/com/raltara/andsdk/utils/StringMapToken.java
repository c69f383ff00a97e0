/*
 * Gson type token for Map<String, String>, used for generic deserialization, e.g.
 * GSON.fromJson(json, new StringMapToken().getType()).
 */
package com.raltara.andsdk.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class StringMapToken extends TypeToken<Map<String, String>> {
    public StringMapToken() {}
}
