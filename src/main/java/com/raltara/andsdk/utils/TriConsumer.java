/*
 * Functional interface taking three arguments and returning nothing, usable as a lambda target.
 */
package com.raltara.andsdk.utils;

public interface TriConsumer<T, U, V> {
    void accept(T t, U u, V v);
}
