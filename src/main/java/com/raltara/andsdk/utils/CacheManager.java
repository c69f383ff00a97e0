package com.raltara.andsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.LruCache;

import com.google.gson.Gson;
import com.raltara.andsdk.internal.AppContextHolder;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two-level key-value cache: an LruCache of at most 100 entries sits in front of the
 * "raltara_cache" preferences file. Writes reach memory at once and reach disk later, on a single
 * background thread, in submission order.
 */
public final class CacheManager {
    public static volatile CacheManager instance;

    public final SharedPreferences.Editor editor;
    public final SharedPreferences prefs;
    public final LruCache memoryCache;
    public final Gson gson;
    public final ExecutorService executor;

    public CacheManager() {
        prefs = AppContextHolder.getAppContext().getSharedPreferences("raltara_cache", Context.MODE_PRIVATE);
        editor = prefs.edit();
        gson = new Gson();
        memoryCache = new LruCache(100); // 最多缓存100个条目
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Lazy double-checked singleton. The volatile field makes the fully built instance visible to
     * other threads.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    // Put methods
    public final void putString(String key, String value) {
        memoryCache.put(key, value);
        saveToPrefs(value, key);
    }

    /**
     * Anything other than String, Integer, Boolean, Float, Long or Set is stored as Gson JSON, so
     * a later getString returns JSON text. Failures are only logged.
     */
    public final void saveToPrefs(Object value, String key) {
        executor.execute(() -> {
            try {
                if ((value instanceof String)) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Set) {
                    editor.putStringSet(key, (Set) value);
                } else {
                    // 复杂对象序列化为JSON
                    editor.putString(key, gson.toJson(value));
                }
                editor.apply();
            } catch (Exception e) {
                Log.e("CacheManager", "Error saving value for key: " + key, e);
            }
        });
    }

    public final void putBoolean(boolean value, String key) {
        memoryCache.put(key, value);
        saveToPrefs(value, key);
    }

    /**
     * A null key or value is ignored. Memory holds the JSON string, so getString returns JSON, not
     * the object.
     */
    public final void putObject(Object value, String key) {
        if (key == null || value == null) return;
        String json = gson.toJson(value);
        memoryCache.put(key, json);
        saveToPrefs(json, key);
    }

    // Get methods
    public final String getString(String key, String defaultValue) {
        // A memory hit counts only if it is a String; anything else falls through to prefs. Only a
        // stored value is cached, so a missing key returns each caller's own default.
        if (key == null) return defaultValue;
        Object value = memoryCache.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        String result = prefs.getString(key, defaultValue);
        if (result != null && prefs.contains(key)) {
            memoryCache.put(key, result);
        }
        return result;
    }

    public final boolean getBoolean(boolean defaultValue, String key) {
        Object value = memoryCache.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only a stored value is cached, so a missing key returns each caller's own default.
        boolean result = prefs.getBoolean(key, defaultValue);
        if (prefs.contains(key)) {
            memoryCache.put(key, result);
        }
        return result;
    }

    public final void remove(String key) {
        if (key == null) return;
        // The removal waits its turn behind the queued writes, so a put made before it cannot land
        // on disk after it. Memory keeps the value until then.
        try {
            executor.submit(() -> editor.remove(key).apply()).get();
        } catch (Exception e) {
            Log.e("CacheManager", "Error removing key: " + key, e);
        }
        memoryCache.remove(key);
    }
}
