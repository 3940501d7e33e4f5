/*
 * Wraps Gson for three conversions: an object to JSON with named fields left out, and JSON to one
 * object or to an ArrayList of a given class. Parsing builds a lenient Gson on each call and
 * returns null when the input cannot be read. The list case relies on a hand-made
 * ParameterizedType so Gson knows the element class.
 */
package com.minetia.core.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * 将obj 转换为Json字符串
     *
     * @param o 被转的对象
     * @param dropNodes 不转的字段名称
     */
    public static String toJson(Object o, List<String> dropNodes) {
        // Gson applies the strategy to every class it walks, so a name in dropNodes also removes
        // that field from nested objects; a null list excludes nothing.
        Gson gson = new GsonBuilder().setExclusionStrategies(new SetterExclusionStrategy(dropNodes)).create();
        return gson.toJson(o);
    }

    /**
     * json 转化bean 数组
     *
     * @param t        bean 的class
     */
    public static <T> ArrayList<T> fromJsonToObjs(Class<T> t, String jsonStr) {
        // Stays null if parsing throws, and Gson also returns null for a null or empty string, so
        // callers must check the result.
        ArrayList<T> list = null;
        try {
            Gson gson = new GsonBuilder().setLenient().create();
            list = gson.fromJson(jsonStr, new ArrayListParameterizedType(t));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * json 转化bean
     *
     * @param t        bean 的class
     */
    public static <T> T fromJsonToObj(Class<T> t, String jsonStr) {
        T obj = null;
        try {
            Gson gson = new GsonBuilder().setLenient().create();
            obj = gson.fromJson(jsonStr, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Describes ArrayList<T> to Gson; with only the raw class the elements would come back as maps
     * instead of instances of t.
     */
    private static class ArrayListParameterizedType implements java.lang.reflect.ParameterizedType {
        private java.lang.reflect.Type type;

        private ArrayListParameterizedType(java.lang.reflect.Type type) {
            this.type = type;
        }

        public java.lang.reflect.Type[] getActualTypeArguments() {
            return new java.lang.reflect.Type[]{type};
        }

        public java.lang.reflect.Type getRawType() {
            return ArrayList.class;
        }

        public java.lang.reflect.Type getOwnerType() {
            return null;
        }
    }

    static class SetterExclusionStrategy implements ExclusionStrategy {
        private List<String> nodes = null;

        public SetterExclusionStrategy(List<String> nodes) {
            this.nodes = nodes;
        }

        @Override
        public boolean shouldSkipClass(Class<?> arg0) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Matching uses only the field's simple name, not its declaring class, and is
            // case-sensitive.
            if (nodes != null) {
                for (String node : nodes) {
                    if (f.getName().equals(node)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
