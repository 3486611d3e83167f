package com.calrovel.live.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gson behind one shared instance. A reply that is not valid JSON for the type parses to null.
 */
public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            DebugLogs.debug("json: " + e.getMessage());
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public <T> T fromJsonType(String json, Type type) {
        return fromJson(json, type);
    }

    public <T> T parse(String json, Type type) {
        return fromJson(json, type);
    }

    public <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public <T> T toBean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** A JSON array as a list of Gson's plain values (maps, strings, numbers). */
    @SuppressWarnings("unchecked")
    public <T> List<T> toList(String json) {
        return (List<T>) fromJson(json, List.class);
    }

    /** A JSON array of T; an empty list when the text holds none. */
    public <T> List<T> toTypedList(String json, Class<T> clazz) {
        List<T> list = fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        return list == null ? new ArrayList<T>() : list;
    }

    public <T> List<T> fromJsonList(String json) {
        return toList(json);
    }

    public HashMap toMap(String json) {
        return fromJson(json, HashMap.class);
    }

    public JsonObject parseJsonObject(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
