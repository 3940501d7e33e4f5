/*
 * Lookup contract: check per class whether values exist, then fetch typed values by key.
 */
package com.minetia.core.cache;

/**
 * 缓存接口
 */
public interface ICache {
    boolean isAvaliable(Class clazz);
    <T> T getValue(Class<T> clazz, String key);
}
