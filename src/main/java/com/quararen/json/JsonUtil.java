package com.quararen.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Static JSON helpers over one Gson.
 */
public final class JsonUtil {
    private static final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Reads json as a clazz; null when json is not valid for it.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
