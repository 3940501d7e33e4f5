/*
 * Holds one request queue and three GBImageLoaders that share it: a PNG loader and a JPEG loader
 * backed by BitmapCache instances in the same "MenuTempImageCache" directory, and a loader whose
 * cache stores and returns nothing. getIntance builds a single shared instance from the first
 * context it receives. cacheBitmap writes a bitmap straight into the matching cache under the key
 * a 0,0 load of that URL uses, and can also write a scaled copy under a smaller URL.
 * getCachedBitmap and isCachedBitmapExist read those same keys. The download methods start loads
 * through the saving loaders and substitute an empty listener when none is given.
 */
package com.minetia.networkimage;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.com.minetia.cache.BitmapCache;
import com.minetia.core.util.FileUtil;

import java.io.File;

public class ImageVolley {
	private RequestQueue mRequestQueue;
	/**
	 * 5 * 1024 * 1024 = 5,242,880; each of the two BitmapCaches receives this as its size
	 * argument.
	 */
	private static final int MAX_CACHE_SIZE = 5 * 1024 * 1024;
	private BitmapCache pngBitmapCache;
	private GBImageLoader pngSaveImageLoader;
	private BitmapCache jpgBitmapCache;
	private GBImageLoader jpgSaveImageLoader;
	private GBImageLoader noSaveIamgeLoader;

	public ImageVolley(Context context) {
		// The queue keeps the application context, so it does not hold on to the Context that was
		// passed in.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// The PNG and JPEG caches share this directory and differ only in the compress format they
		// are given.
		pngBitmapCache = new BitmapCache(MAX_CACHE_SIZE, FileUtil.getCacheDir(context) + File.separator + "MenuTempImageCache",
				Bitmap.CompressFormat.PNG);
		pngSaveImageLoader = new GBImageLoader(getmRequestQueue(), pngBitmapCache);

		jpgBitmapCache = new BitmapCache(MAX_CACHE_SIZE, FileUtil.getCacheDir(context) + File.separator + "MenuTempImageCache",
				Bitmap.CompressFormat.JPEG);
		// This is the same queue that getmRequestQueue() returns above, so all three loaders share
		// it.
		jpgSaveImageLoader = new GBImageLoader(mRequestQueue, jpgBitmapCache);

		// Loader whose cache never stores anything
		noSaveIamgeLoader = new GBImageLoader(getmRequestQueue(), new GBImageCache() {

			@Override
			public void putBitmap(String url, Bitmap bitmap) {

			}

			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}

			@Override
			public Bitmap getBitmapFromCache(String url) {
				return null;
			}

			@Override
			public Bitmap getRoundBitmap(String url, int roundPx) {
				return null;
			}

			@Override
			public void putRoundBitmap(String url, Bitmap bitmap, int roundPx) {

			}
		});
	}

	/**
	 * The first caller's context builds the instance, and contexts passed on later calls are
	 * ignored.
	 */
	public static ImageVolley getIntance(Context context) {
		if (imageVolley == null) {
			imageVolley = new ImageVolley(context);
		}
		return imageVolley;
	}

	private static ImageVolley imageVolley = null;

	public boolean cacheBitmap(Bitmap bitmap, String url, Bitmap.CompressFormat format) {
		// No small URL is given, so no scaled copy is written and the ratio is not used.
		return cacheBitmap(bitmap, url, format, null, 0.00f);
	}

	/**
	 * Returns true only if the full-size bitmap can be read back from the cache after the write.
	 */
	public boolean cacheBitmap(Bitmap bitmap, String url, Bitmap.CompressFormat format,String smallUrl,float ratio) {
		String cacheKey = null;
		boolean saved = false;
		BitmapCache bitmapCache = null;
		try {

			cacheKey = GBImageLoader.getCacheKey(url, 0, 0);
			// Any other format leaves bitmapCache null, so the put throws inside the try and the
			// method returns false.
			if (format == Bitmap.CompressFormat.PNG) {
				bitmapCache = pngBitmapCache;
			} else if (format == Bitmap.CompressFormat.JPEG) {
				bitmapCache = jpgBitmapCache;
			}
			bitmapCache.putBitmap(cacheKey, bitmap);
			if(smallUrl!=null){
				// The scaled copy goes under the small URL's 0,0 key and is made by
				// FileUtil.createScaleBitmap with the given ratio.
				bitmapCache.putBitmap(GBImageLoader.getCacheKey(smallUrl, 0, 0), FileUtil.createScaleBitmap(bitmap, ratio));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return saved;
		}
		// Success is judged by reading the bitmap back under the same key, not by the put.
		saved = bitmapCache.getBitmap(cacheKey) != null;

		return saved;
	}

	public Bitmap getCachedBitmap(String url, Bitmap.CompressFormat format) {

		// A format other than JPEG or PNG returns null.
		if (format == Bitmap.CompressFormat.JPEG && jpgBitmapCache != null) {
			return jpgBitmapCache.getBitmap(GBImageLoader.getCacheKey(url, 0, 0));
		} else if (format == Bitmap.CompressFormat.PNG && pngBitmapCache != null) {
			return pngBitmapCache.getBitmap(GBImageLoader.getCacheKey(url, 0, 0));
		}
		return null;

	}

	public boolean isCachedBitmapExist(String url, Bitmap.CompressFormat format) {
		boolean exist = false;
		// As in getCachedBitmap, any other format leaves exist false.
		if (format == Bitmap.CompressFormat.JPEG && jpgBitmapCache != null) {
			exist = jpgBitmapCache.isExist(GBImageLoader.getCacheKey(url, 0, 0));
		} else if (format == Bitmap.CompressFormat.PNG && pngBitmapCache != null) {
			exist = pngBitmapCache.isExist(GBImageLoader.getCacheKey(url, 0, 0));
		}
		return exist;
	}

	public GBImageLoader getPngSaveImageLoader() {
		return pngSaveImageLoader;
	}

	public GBImageLoader getJpgSaveImageLoader() {
		return jpgSaveImageLoader;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	public GBImageLoader getNoSaveIamgeLoader() {
		return noSaveIamgeLoader;
	}

	public void downloadPngImage(String url, ImageLoader.ImageListener imageListener) {
		// ImageLoader.get calls the listener, so a no-op listener stands in for null.
		if (imageListener == null) {
			imageListener = new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				}
			};
		}
		pngSaveImageLoader.get(url, imageListener);
	}

	public void downloadJPGImage(String url, ImageLoader.ImageListener imageListener) {
		if (imageListener == null) {
			imageListener = new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				}
			};
		}
		jpgSaveImageLoader.get(url, imageListener);
	}

	public void downloadPngImage(String url, ImageLoader.ImageListener imageListener, int maxWidth, int maxHeight) {
		if (imageListener == null) {
			imageListener = new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				}
			};
		}
		// The sizes become part of the key, so getCachedBitmap and isCachedBitmapExist, which use
		// 0,0 keys, only find this image when both sizes are 0.
		pngSaveImageLoader.get(url, imageListener, maxWidth, maxHeight);
	}

	public void downloadJPGImage(String url, ImageLoader.ImageListener imageListener, int maxWidth, int maxHeight) {
		if (imageListener == null) {
			imageListener = new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				}
			};
		}

		// Like the PNG variant, a nonzero size stores the result under a sized key, not the 0,0
		// key.
		jpgSaveImageLoader.get(url, imageListener, maxWidth, maxHeight);
	}

	private void logs(String string) {
	}

}
