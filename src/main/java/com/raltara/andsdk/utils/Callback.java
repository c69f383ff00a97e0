package com.raltara.andsdk.utils;

/**
 * Receives one asynchronous result.
 */
public interface Callback<T> {
    void accept(T t);
}
