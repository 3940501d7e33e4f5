/*
 * File helpers for the app's cache and database directories and for external storage. They create
 * files along with their parent directories, write bitmaps, and copy streams into files through
 * the private copy, which both database methods use.
 */
package com.minetia.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具
 */
public class FileUtil {
	public static String getCacheDir(Context context) {
		return getCacheDirFile(context).getAbsolutePath();
	}

	public static File getCacheDirFile(Context context) {
		return context.getCacheDir();
	}

	/**
	 * 文件不存在时创建文件及其父目录
	 */
	public static File createFileIfNeed(String filePath) throws IOException {
		File file = new File(filePath);
		if (!file.exists()) {
			File parent = file.getParentFile();
			// getParentFile is null for a bare name, so no directory is made in that case. The
			// results of mkdirs and createNewFile are not checked.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			file.createNewFile();
		}
		return file;
	}

	public static void saveBitmapToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
		OutputStream os = new FileOutputStream(file);
		try {
			bitmap.compress(format, quality, os);
			os.flush();
		} finally {
			os.close();
		}
	}

	/**
	 * 保存到缓存目录下的name文件，失败时返回null
	 */
	public static File saveBitmapToCacheDir(Context context, Bitmap bitmap, String name, Bitmap.CompressFormat format, int quality) {
		try {
			// Creating the file first also makes any subdirectory named in name. Any IOException
			// on the way gives null instead of being thrown.
			File file = createFileIfNeed(new File(getCacheDirFile(context), name).getPath());
			saveBitmapToFile(bitmap, file, format, quality);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap createScaleBitmap(Bitmap bitmap, float ratio) {
		// Both sides are truncated, so a 101 px wide bitmap at ratio 0.5 becomes 50 px wide;
		// filtering is on.
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio), true);
	}

	/**
	 * 把应用的数据库dbName复制到SD卡的subDir目录下
	 */
	public static void databaseToSD(Context context, String dbName, String subDir) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), subDir);
			File dest = createFileIfNeed(new File(dir, dbName).getPath());
			// copy closes both streams. Any IOException, including one for a missing source
			// database, is only logged.
			copy(new FileInputStream(context.getDatabasePath(dbName)), dest, 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库不存在或者force为true时，把raw资源rawId复制为应用的数据库dbName
	 *
	 * @param bufferSize 复制时的缓冲大小
	 * @return 0 数据库已存在, 1 新建了数据库, 5 失败
	 */
	public static int initDatabaseFile(Context context, boolean force, String dbName, int rawId, long bufferSize) {
		File dbFile = context.getDatabasePath(dbName);
		// Returns 0 without touching an existing file unless force is set; force overwrites the
		// database.
		if (dbFile.exists() && !force) {
			return 0;
		}
		try {
			createFileIfNeed(dbFile.getPath());
			// Any exception, not only IOException, is caught here and reported as 5.
			copy(context.getResources().openRawResource(rawId), dbFile, (int) bufferSize);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 5;
		}
	}

	public static boolean cheackFileExisted(String filePath) {
		return new File(filePath).exists();
	}

	private static void copy(InputStream is, File dest, int bufferSize) throws IOException {
		OutputStream os = new FileOutputStream(dest);
		try {
			// read returns -1 only at the end of the stream. Each pass writes just len bytes, so a
			// short last chunk is not padded.
			byte[] buffer = new byte[bufferSize];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			// Closes the input stream too, so callers hand ownership of it to copy.
			is.close();
			os.close();
		}
	}
}
