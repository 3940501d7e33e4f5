package com.minetia.common;

import android.content.Context;

import com.meltavia.tasklabels.app.TaskLabelsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete. Failures are printed, not thrown. A path written relative to the device
 * root as "data/data/<package>/..." (as Sync and SplashActivity write them) names the app's own
 * data directory, wherever the host keeps it.
 */
public class FileOperate {

	private static final String DATA_PREFIX = "data/data/";

	private File toFile(String path) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		Context context = TaskLabelsApp.getAppContext();
		if (p.startsWith(DATA_PREFIX) && context != null) {
			int slash = p.indexOf('/', DATA_PREFIX.length());
			String rest = slash < 0 ? "" : p.substring(slash + 1);
			return new File(context.getApplicationInfo().dataDir, rest);
		}
		return new File(path);
	}

	/**
	 * Copies the file oldPath to newPath, replacing it; nothing happens when oldPath is missing.
	 */
	public void copyFile(String oldPath, String newPath) {
		File oldFile = toFile(oldPath);
		if (!oldFile.exists()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(oldFile);
			out = new FileOutputStream(toFile(newPath));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes one file; true when it was there and is gone.
	 */
	public boolean delFile(String filePathAndName) {
		File file = toFile(filePathAndName);
		return file.isFile() && file.delete();
	}

	/**
	 * Deletes a folder with everything in it (or a single file).
	 */
	public void delFolder(String folderPath) {
		delAll(toFile(folderPath));
	}

	private void delAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delAll(child);
			}
		}
		file.delete();
	}
}
