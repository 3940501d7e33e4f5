/*
 * Keeps Bitmaps keyed by URL in the Cache base class and backs them with image files in a folder,
 * serving getBitmap and putBitmap for GBImageCache. sizeOf reports each entry's pixel byte count.
 * saveValueFile and readValueFile map each key to a file named by urlToFileName and compress it
 * with the chosen format at quality 100. The round variants store a corner-rounded copy under the
 * same URL key.
 */
package com.com.minetia.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.android.volley.toolbox.ImageLoader;
import com.minetia.core.cache.Cache;
import com.minetia.core.util.BitmapUtil;
import com.minetia.core.util.FileUtil;
import com.minetia.networkimage.GBImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapCache extends Cache<String, Bitmap> implements
        GBImageCache {
    /**
     * This is the compression format for files written by saveValueFile; it defaults to PNG when
     * the two-argument constructor is used.
     */
    private Bitmap.CompressFormat format;

    public BitmapCache(int maxValue, String folder) {
        this(maxValue, folder, Bitmap.CompressFormat.PNG);
    }

    public BitmapCache(int maxValue, String folder, Bitmap.CompressFormat format) {
        super(maxValue);
        setFolder(folder);
        this.format = format;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Returns the byte size of the pixel data. For example, a 100x100 ARGB_8888 bitmap has 400
        // row bytes, giving 40000.
        return value.getRowBytes() * value.getHeight();
    }

    private int getCompressQuality() {
        return 100;
    }

    @Override
    protected void saveValueFile(String key, Bitmap value) {
        File valueFile = new File(getFolder(), urlToFileName(key));
        try {
            // Write errors are only printed, so a failed save leaves no file on disk and the
            // caller is not told.
            if (!valueFile.exists()) {
                valueFile.createNewFile();
            }
            FileUtil.saveBitmapToFile(value, valueFile, format,
                    getCompressQuality());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Bitmap readValueFile(String key) {
        File valueFile = new File(getFolder(), urlToFileName(key));
        // A missing file yields null; decodeFile also returns null when the file cannot be
        // decoded.
        if (!valueFile.exists())
            return null;
        return BitmapFactory.decodeFile(valueFile.getAbsolutePath());
    }

    public static String urlToFileName(String url) {
        // Base64 output can contain '/', which would act as a path separator, so it is removed;
        // NO_WRAP keeps line breaks out of the name.
        String encodeValue = Base64.encodeToString(url.getBytes(),
                Base64.NO_WRAP).replace("/", "");
        return encodeValue.substring(0,
                Math.min(encodeValue.length(), 255));// 文件名称不能大于255 超过255会创建失败
    }

    @Override
    public Bitmap getBitmap(String url) {
        return getValue(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        putValue(url, bitmap);
    }

    public Bitmap getBitmapFromCache(String url) {
        return getValueFromCache(url);
    }

    public Bitmap getRoundBitmap(String url, int round) {
        // A memory hit is returned as is. On a miss, the bitmap is loaded through getValue, its
        // corners are rounded (a round of -1 uses the bitmap width as the radius) and the rounded
        // copy is stored under the same URL.
        Bitmap bmp = getValueFromCache(url);
        if (bmp == null) {
            bmp = getValue(url);
            if (bmp != null) {
                bmp = BitmapUtil.toRoundCorner(bmp, round==-1?bmp.getWidth():round);
                put(url, bmp);
            }
        }
        return bmp;
    }

    public void putRoundBitmap(String url, Bitmap bitmap, int round) {
        // The unrounded bitmap goes through putValue first; put then stores the rounded copy under
        // the same key.
        putValue(url, bitmap);
        if (bitmap != null) {
            bitmap = BitmapUtil.toRoundCorner(bitmap, round==-1?bitmap.getWidth():round);
            put(url, bitmap);
        }
    }


    /**
     * 判断缓存的Data是否存在
     *
     * @param uriString
     * @return true 存在，false不存在
     */
    public boolean isExist(final String uriString) {
        File file = new File(getFolder(), urlToFileName(uriString));
        file.exists();
        file.isFile();
        // Returns true only for an existing regular file, so a directory with the encoded name
        // does not count.
        return file != null && file.exists() && file.isFile();
    }
}
