/*
 * Shares one Gson instance that drops any field named cmd when writing JSON but still reads it
 * when parsing. It also parses JSON into a chosen BaseData subtype.
 */
package com.braneza.zmadvser.android.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.braneza.zmadvser.android.netty.data.BaseData;

public class GsonUtil {

    private static Gson gson = new GsonBuilder()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Matching is by field name only, in any class being serialized, and applies
                    // to serialization alone.
                    return f.getName().equals("cmd");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static BaseData fromJson(String json, Class<? extends BaseData> clazz) {
        return gson.fromJson(json, clazz);
    }

}
