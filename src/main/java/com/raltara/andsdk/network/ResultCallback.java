package com.raltara.andsdk.network;

/**
 * Result of a backend request: success, its data and, on failure, the message.
 */
public interface ResultCallback<T> {
    void onResult(boolean success, T data, String message);
}
