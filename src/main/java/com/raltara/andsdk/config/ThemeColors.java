package com.raltara.andsdk.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Colour name to hex string, loaded from the theme.json asset.
 */
public abstract class ThemeColors {
    public static final Map<String, String> colors = new HashMap<>();
}
