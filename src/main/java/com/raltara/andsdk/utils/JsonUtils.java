/*
 * Recursively turns org.json values into Java collections. toMap walks an object's keys and
 * converts each value through toValue. toValue maps nested objects to HashMap, arrays to ArrayList
 * and JSONObject.NULL to null, and returns every other value unchanged.
 */
package com.raltara.andsdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Converts response JSON into plain maps and lists. Numbers and booleans keep their types.
 */
public final class JsonUtils {

    /**
     * A null object gives an empty map.
     */
    public static HashMap toMap(JSONObject object) {
        HashMap map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Recursion keeps the nesting: {"a":[1,{"b":null}]} becomes {a=[1, {b=null}]}.
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    public static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Elements are added by index, so the list keeps the array's order.
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // JSON null becomes a Java null value while its key stays in the map.
        return value == JSONObject.NULL ? null : value;
    }
}
