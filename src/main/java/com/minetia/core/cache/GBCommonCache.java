/*
 * Caches strings on disk with an expiry, one file per key in a single directory. put writes the
 * deadline and the value, then trims the directory; getAsString reads the deadline first and
 * deletes the file when it has passed. One instance is shared per directory path, and put and
 * getAsString are synchronized on it.
 */
package com.minetia.core.cache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 文件缓存: 每个key一个文件，第一行为过期时间(毫秒)，其后为内容。
 * 超过maxBytes或maxCount时删除最早写入的文件
 */
public class GBCommonCache implements ICache {
	/**
	 * Keyed by absolute path, so different File objects for one directory share an instance.
	 */
	private static final HashMap<String, GBCommonCache> INSTANCES = new HashMap<String, GBCommonCache>();

	private final File dir;
	private final long maxBytes;
	private final int maxCount;

	private GBCommonCache(File dir, long maxBytes, int maxCount) {
		this.dir = dir;
		this.maxBytes = maxBytes;
		this.maxCount = maxCount;
		dir.mkdirs();
	}

	/**
	 * 同一目录返回同一个实例
	 */
	public static synchronized GBCommonCache get(File dir, long maxBytes, int maxCount) {
		// For a directory that already has an instance, the limits passed in later calls are
		// ignored and the first call's limits stay.
		GBCommonCache cache = INSTANCES.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new GBCommonCache(dir, maxBytes, maxCount);
			INSTANCES.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/**
	 * @param validSeconds 有效时间，单位秒
	 */
	public synchronized void put(String key, String value, int validSeconds) {
		// Multiplying by 1000L keeps the arithmetic in long; an int product would overflow beyond
		// 2,147,483 seconds, about 24.8 days.
		long deadline = System.currentTimeMillis() + validSeconds * 1000L;
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(getFile(key)), "UTF-8");
			try {
				writer.write(deadline + "\n" + value);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			// A failed write is only printed; trim still runs afterwards.
			e.printStackTrace();
		}
		trim();
	}

	/**
	 * @return 内容，不存在或已过期时返回null(过期的文件被删除)
	 */
	public synchronized String getAsString(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				// An empty file makes readLine return null, and a malformed first line fails to
				// parse; both land in the catch below and return null.
				long deadline = Long.parseLong(reader.readLine());
				// A deadline equal to the current time still counts as valid.
				if (System.currentTimeMillis() > deadline) {
					file.delete();
					return null;
				}
				StringBuilder builder = new StringBuilder();
				char[] buffer = new char[1024];
				int len;
				while ((len = reader.read(buffer)) != -1) {
					builder.append(buffer, 0, len);
				}
				return builder.toString();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean isAvaliable(Class clazz) {
		return clazz == String.class;
	}

	@Override
	public <T> T getValue(Class<T> clazz, String key) {
		// Only String works here. Another class throws ClassCastException for a cached value,
		// though a miss casts null without error.
		return clazz.cast(getAsString(key));
	}

	private File getFile(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// Signum 1 keeps the number positive. Hex drops leading zeros, so names may be shorter
			// than 32 characters, but distinct digests still give distinct names.
			return new File(dir, new BigInteger(1, digest).toString(16));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void trim() {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Oldest modification first, so deletion starts with the earliest written files.
				return Long.compare(f1.lastModified(), f2.lastModified());
			}
		});
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		int count = files.length;
		// Deletes until both limits hold. A single file larger than maxBytes makes the loop delete
		// every file, the one just written included.
		for (int i = 0; i < files.length && (count > maxCount || size > maxBytes); i++) {
			size -= files[i].length();
			count--;
			files[i].delete();
		}
	}
}
