/*
 * Layers three stores: an LruCache holds values in memory, entries it evicts for size go into a
 * soft-reference cache, and subclasses may persist values to files under a folder. putValue writes
 * the file first when file storage is on and a folder is set, then stores in memory. getValue
 * looks in memory, then the soft-reference tier, then the file, putting file hits back into
 * memory; getValueFromCache stops before the file step.
 */
package com.minetia.core.cache;

import android.support.v4.util.LruCache;

import java.io.File;

/**
 * 继承此类，可以将object缓存在内存、软引用以及文件中<br>
 * <p>
 * 子类需实现saveValueFile和readValueFile，根据key与value的特征建立cache
 */
public abstract class Cache<K, V> extends LruCache<K, V> {
    private File folder;

    private boolean doSoftRefCache = true;

    private boolean putFile = true;

    private SoftRefCache<K, V> softRefCache = new SoftRefCache<K, V>();

    /**
     * 保存value数据转成文件时需要被调用的方法。
     *
     * @param key
     * @param value
     */
    protected abstract void saveValueFile(K key, V value);

    /**
     * cache没有从本机内存获得所需的value后，向本机本地文件系统获取数据转成value的方法。
     *
     * @param key
     * @return
     */
    protected abstract V readValueFile(K key);

    /**
     * 构造方法
     * <p>
     *
     * @param maxSize 规定了此cache的内存容量
     */
    public Cache(final int maxSize) {
        super(maxSize);
    }

    public File getFolder() {
        return folder;
    }

    /**
     * A null path turns file reads and writes off, since putValue and getValue check the folder; a
     * non-null path creates missing directories.
     */
    public void setFolder(String path) {
        if (path == null) {
            folder = null;
        } else {
            folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    /**
     * 继承超类的方法
     * 功能：为了将put进去后过期的数据存进软引用
     * <p>
     * Notify the cache that entry {@code key} has been removed.
     *
     * @param evicted  是否被回收
     * @param key      cache–key
     * @param oldValue 为了放进软引用
     * @param newValue 新数据（只有在put时不为null）
     */
    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        // Only size evictions move to the soft tier; an explicit remove or a replacing put passes
        // evicted false and the old value is dropped.
        if (evicted && doSoftRefCache)
            softRefCache.putValue(key, oldValue);
    }

    /**
     * 是否将数据存成文件，默认true<br>
     * <p>
     * 在实例化后，如果想禁用此功能，请使用setPutFile(false)禁用，这样会去掉本类中的文件操作的内容
     */
    public void setPutFile(boolean putFile) {
        this.putFile = putFile;
    }

    /**
     * 是否将被cache剔除的数据放进软引用缓存，默认启用
     */
    public void setDoSoftRefCache(boolean doSoftRefCache) {
        this.doSoftRefCache = doSoftRefCache;
    }

    /**
     * 存一个映射关系（key,value），启用文件存储时同时存成文件
     */
    public void putValue(K key, V value) {
        if (putFile) {
            if (folder != null) {
                saveValueFile(key, value);
            }
        }

        put(key, value);
    }

    public V getValue(K key) {
        V value = get(key);
        if (value != null) {
            // Remove then put marks the entry most recently used; remove reports evicted false, so
            // the value is not copied into the soft tier.
            remove(key);
            put(key, value);// 为更新数据
        }
        if (value == null) {
            if (doSoftRefCache) {
                // A soft-tier hit is returned without being put back into the memory cache.
                value = softRefCache.getValue(key);
            }
            if (value == null) {
                if (putFile) {
                    if (folder != null) {
                        value = readValueFile(key);
                        if (value != null) {
                            // 从文件读到数据后放回内存缓存
                            put(key, value);
                        }
                    }
                }
            }
        }
        return value;
    }

    public V getValueFromCache(K key) {
        // Memory and soft-tier lookup only; readValueFile is never called here.
        V value = get(key);
        if (value == null) {
            if (doSoftRefCache) {
                value = softRefCache.getValue(key);
            }
        } else {
            remove(key);
            put(key, value);
        }
        return value;
    }

}
