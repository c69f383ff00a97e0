/*
 * Static helpers used across the SDK: email validation, a shared Gson, MD5 hex hashing and debug
 * logging. logFormatted checks isDebugEnabled, which reads the debug_mode flag from CacheManager
 * once and keeps it in debugFlag. It then passes the message to logLong, which splits it into
 * pieces under the Logcat line length.
 */
package com.raltara.andsdk.utils;

import android.util.Log;
import android.util.Patterns;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SdkUtils {
    public static boolean isValidEmail(String email) {
        if (email == null || email.isEmpty()) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static final Gson GSON = new Gson();

    public static void logLong(String msg) {
        final int MAX = 3800;
        if (msg.length() <= MAX) {
            Log.d("RaltaRaSDK", msg);
        } else {
            // Example: a 9000-character message gives 9000/3800 = 2, so chunks 0, 1 and 2 cover
            // 0–3800, 3800–7600 and 7600–9000, the last one through substring(start).
            for (int i = 0; i <= msg.length() / MAX; i++) {
                int start = i * MAX;
                int end = (i + 1) * MAX;
                if (end >= msg.length()) {
                    Log.d("RaltaRaSDK", "chunk[" + i + "] " + msg.substring(start));
                } else {
                    Log.d("RaltaRaSDK", "chunk[" + i + "] " + msg.substring(start, end));
                }
            }
        }
    }

    public static String md5(String srcString) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(srcString.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF turns negative bytes into 0–255, so each byte gives exactly
                // two hex digits and the digest becomes 32 lowercase characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the input is returned unchanged instead of a hash.
            return srcString;
        }
    }

    public static void logFormatted(String format, Object... args) {
        if (!isDebugEnabled()) return;
        try {
            // With no arguments the format is logged verbatim, so a literal % in it is not parsed
            // as a format specifier.
            final String finalMsg = (args.length == 0) ? format : String.format(format, args);
            logLong(finalMsg);
        } catch (Exception e) {
            Log.e("RaltaRaSDK", "Log format error: " + format, e);
        }
    }

    /**
     * null means the flag has not been read yet; the first isDebugEnabled call fills it, and being
     * public it can also be assigned directly to override the cached value.
     */
    public static Boolean debugFlag = null;

    public static boolean isDebugEnabled() {
        if (debugFlag != null) return debugFlag;

        try {
            boolean debugMode = CacheManager.getInstance().getBoolean(false, "debug_mode");
            debugFlag = debugMode;
            return debugMode;
        } catch (Exception e) {
            // A failed read is cached as false, so CacheManager is not queried again.
            debugFlag = false;
            return false;
        }
    }
}
