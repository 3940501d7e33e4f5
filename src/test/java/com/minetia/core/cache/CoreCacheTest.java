package com.minetia.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Cache keeps what the LRU evicts in soft references, then in files. */
@RunWith(RobolectricTestRunner.class)
public class CoreCacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** One entry in memory; values are kept as text files named by key. */
	static class TextCache extends Cache<String, String> {
		TextCache(String folder) {
			super(1);
			setFolder(folder);
		}

		@Override
		protected void saveValueFile(String key, String value) {
			try {
				Files.write(new File(getFolder(), key).toPath(), value.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		protected String readValueFile(String key) {
			try {
				File file = new File(getFolder(), key);
				return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void evictedValuesComeBackFromSoftReferencesOrFiles() {
		TextCache cache = new TextCache(tmp.getRoot().getPath());
		cache.putValue("a", "alpha");
		cache.putValue("b", "beta");
		// "a" was evicted from memory: the soft cache still has it, and memory-only lookups see it.
		assertNull(cache.get("a"));
		assertEquals("alpha", cache.getValueFromCache("a"));

		TextCache noSoft = new TextCache(tmp.getRoot().getPath());
		noSoft.setDoSoftRefCache(false);
		noSoft.putValue("c", "gamma");
		noSoft.putValue("d", "delta");
		assertNull(noSoft.getValueFromCache("c"));
		assertEquals("gamma", noSoft.getValue("c"));
		assertEquals("gamma", noSoft.get("c"));
	}
}
