/*
 * Holds one shared Random instance for callers across the SDK.
 */
package com.raltara.andsdk.utils;

import java.util.Random;

public abstract class RandomHolder {
    public static final Random RANDOM = new Random();
}
