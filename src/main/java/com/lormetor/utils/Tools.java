package com.lormetor.utils;

import com.google.gson.Gson;

/**
 * Holds the one Gson that reads every answer into its bean.
 */
public class Tools {

    private static final Tools instance = new Tools();
    private final Gson gson = new Gson();

    public static Tools getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
