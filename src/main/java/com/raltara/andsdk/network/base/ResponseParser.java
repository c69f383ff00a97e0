package com.raltara.andsdk.network.base;

/**
 * Turns the envelope's data (a JSONObject, JSONArray, other value or null) into what the caller
 * expects.
 */
public interface ResponseParser {
    Object parse(Object data);
}
