/*
 * Parses JSON through one shared Gson with default settings, so the JSON keys must equal the Java
 * field names.
 */
package com.norvotro.vpn.common.utils.json;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Throws JsonSyntaxException for text that is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
