/*
 * Converts between JSON text and objects through one shared Gson instance and returns null or an
 * empty map instead of throwing on bad input. jsonToMap flattens a JSON object into string values
 * for callers that treat fields as text, and errorToJson writes an API error's code and message as
 * a small object.
 */
package com.galmetra.utils;

import android.text.TextUtils;

import com.galmetra.network.model.ApiError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * Gson is thread-safe, so all calls share this one instance.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Empty or malformed text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text that parses but does not match the class's field types raises a subclass of
            // JsonParseException, so it also gives null.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A JSON array as a list; empty or malformed text gives null.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // getParameterized builds List<clazz> at run time, so the elements are real clazz
            // objects and not Gson's default maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The top-level members of a JSON object. Text and numbers come as their text, nested objects
     * and arrays as their JSON, JSON null as null. Anything but an object gives an empty map.
     */
    public static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonObject()) {
                return map;
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonNull()) {
                    // The key stays in the map with a null value, so containsKey is true while get
                    // returns null.
                    map.put(entry.getKey(), null);
                } else if (value.isJsonPrimitive()) {
                    // getAsString gives numbers and booleans as their text. For example, 1.0 stays
                    // "1.0" and true becomes "true".
                    map.put(entry.getKey(), value.getAsString());
                } else {
                    map.put(entry.getKey(), value.toString());
                }
            }
        } catch (JsonParseException e) {
            // Malformed text fails inside parse, before any member has been added, so the map
            // comes back empty.
            e.printStackTrace();
        }
        return map;
    }

    public static String errorToJson(ApiError error) {
        JsonObject object = new JsonObject();
        object.addProperty("code", error.code);
        // A null message is written as JSON null.
        object.addProperty("message", error.getMessage());
        return object.toString();
    }
}
