package com.raltara.andsdk.iab;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Carries ArrayList<String> so Gson restores the finished purchase tokens as a mutable list.
 */
public class ListTypeToken extends TypeToken<ArrayList<String>> {
    public ListTypeToken() {}
}
