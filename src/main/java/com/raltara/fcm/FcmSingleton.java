/*
 * Lazily creates one shared FcmSingleton with double-checked locking; volatile on instance makes
 * the fully built object visible to other threads.
 */
package com.raltara.fcm;

public final class FcmSingleton {

    public static volatile FcmSingleton instance = null;

    public static FcmSingleton getInstance() {
        if (instance == null) {
            synchronized (FcmSingleton.class) {
                if (instance == null) {
                    instance = new FcmSingleton();
                }
            }
        }
        return instance;
    }
}
