package com.minetia.networkimage;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * The image cache of the Volley fork this package was written for: Volley 1.2.1's ImageCache plus
 * a memory-only read and the round-corner pair.
 */
public interface GBImageCache extends ImageLoader.ImageCache {
	Bitmap getBitmapFromCache(String url);

	Bitmap getRoundBitmap(String url, int roundPx);

	void putRoundBitmap(String url, Bitmap bitmap, int roundPx);
}
