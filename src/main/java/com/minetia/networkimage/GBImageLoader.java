/*
 * Extends Volley's ImageLoader so that every load and every direct cache lookup uses one key form.
 * The get override forces CENTER_INSIDE whatever scale type a caller passes, and getCacheKey
 * builds the matching key so getValueFromCache can read the GBImageCache directly. URL and ratio
 * mappings are stored by full-size key, and their maps are created lazily under the object lock.
 */
package com.minetia.networkimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;

public class GBImageLoader extends ImageLoader {
	/**
	 * Kept alongside the superclass's cache so that getValueFromCache can call the
	 * GBImageCache-specific getBitmapFromCache.
	 */
	private GBImageCache mImageCache;

	public GBImageLoader(RequestQueue queue, GBImageCache imageCache) {
		super(queue, imageCache);
		mImageCache = imageCache;
	}

	public Bitmap getValueFromCache(String key) {
		if (mImageCache != null) {
			return mImageCache.getBitmapFromCache(key);
		}
		return null;
	}

	private HashMap<String, String> urlMapping;
	private HashMap<String, Float> ratioMapping;

	private synchronized HashMap<String, String> getUrlMapping() {
		if (urlMapping == null) {
			urlMapping = new HashMap<>();
		}
		return urlMapping;
	}

	private synchronized HashMap<String, Float> getRatioMapping() {
		if (ratioMapping == null) {
			ratioMapping = new HashMap<>();
		}
		return ratioMapping;
	}

	public void addUrlMapping(String url, String urlSmall) {
		// Both sides use 0,0 keys, so they match the keys that ImageVolley and ImageCacheView
		// compute.
		getUrlMapping().put(getCacheKey(url, 0, 0), getCacheKey(urlSmall, 0, 0));
	}

	public void addRatioMapping(String url, float ratio) {
		getRatioMapping().put(getCacheKey(url, 0, 0), ratio);
	}

	/**
	 * The key Volley 1.2.1 stores a get(url, listener, maxWidth, maxHeight) result under.
	 */
	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		// For url "a.png" with 0,0 this gives "#W0#H0#S" followed by the ordinal of CENTER_INSIDE
		// and then "a.png".
		return "#W" + maxWidth + "#H" + maxHeight + "#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
	}

	/**
	 * NetworkImageView passes its own scale type; the load keeps the key getCacheKey gives.
	 */
	@Override
	public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
		// Because the scale type is fixed here, the same URL and size always map to a single key.
		return super.get(requestUrl, imageListener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE);
	}

	@Override
	protected void onGetImageSuccess(String cacheKey, Bitmap response) {
		super.onGetImageSuccess(cacheKey, response);
	}
}
