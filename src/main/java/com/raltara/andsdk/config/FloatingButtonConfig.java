package com.raltara.andsdk.config;

import java.util.ArrayList;

/**
 * Floating button and menu configuration sent by the server.
 */
public final class FloatingButtonConfig {
    /** Button display settings; the button is built only when they are present */
    public Object buttonSettings;

    /** Icon of the button */
    public String iconUrl;

    public ArrayList<FloatItem> menuItems;
}
