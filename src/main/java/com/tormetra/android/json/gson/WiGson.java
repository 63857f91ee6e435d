/*
 * Holds one Gson instance, built once, that every caller shares for JSON.
 */
package com.tormetra.android.json.gson;

import com.google.gson.Gson;

/**
 * The shared Gson instance.
 */
public class WiGson {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
