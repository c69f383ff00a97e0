package com.raltara.andsdk.config;

/**
 * One floating menu entry.
 */
public final class FloatItem {
    public String iconUrl;

    public String url;

    /** 1 opens the in-SDK web page, 2 the external browser, any other value the half-screen page */
    public int type;
}
