/*
 * A GBNetworkImageView that chooses one of three loaders from the shared ImageVolley: a JPEG
 * loader and a PNG loader that save into their caches, or a loader that stores nothing. The
 * setImageUrl overloads all lead to the five-argument form, which can register a smaller URL and a
 * ratio on the chosen loader before the base class starts the load. setImageViewFromCache never
 * starts a load; it shows a cached bitmap or else the default bitmap, resource or color. While
 * isNeedShowAnimate is set, images that were not already cached fade in when setImageBitmap runs.
 */
package com.minetia.networkimage;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

@SuppressLint("NewApi")
public class ImageCacheView extends GBNetworkImageView {
	/**
	 * Used by the shorter overloads, so they load and look up through the JPEG loader.
	 */
	private static final Bitmap.CompressFormat defaultFormat = Bitmap.CompressFormat.JPEG;
	private static final int ANIM_DURATION = 200;
	/**
	 * Set on each setImageUrl call and read later in setImageBitmap, so it covers the bitmap that
	 * the load delivers.
	 */
	private boolean shouldAnimate = false;
	private boolean isNeedShowAnimate = false;

	public ImageCacheView(Context context) {
		this(context, null);
	}

	public ImageCacheView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageCacheView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The field initializer below runs after super() and before this line, so this assignment
		// is the value that remains.
		imageVolley = ImageVolley.getIntance(getContext());
	}

	ImageVolley imageVolley = null;

	public void setImageUrl(String url) {
		setImageUrl(url, true);
	}

	public void setImageUrl(String url, boolean cache) {
		setImageUrl(url, cache, defaultFormat);
	}

	public void setImageUrl(String url, boolean cache, Bitmap.CompressFormat format) {
		setImageUrl(url, cache, format, null);
	}

	public void setImageUrl(String url, boolean cache, Bitmap.CompressFormat format, String smallUrl) {
		// The 0.30 ratio only takes effect when smallUrl is not null.
		setImageUrl(url, cache, format, smallUrl, 0.30f);
	}

	public void setImageUrl(String url, boolean cache, Bitmap.CompressFormat format, String smallUrl, float ratio) {

		if (cache) {
			GBImageLoader imageLoader = null;

			if (format == Bitmap.CompressFormat.JPEG) {
				imageLoader = imageVolley.getJpgSaveImageLoader();
			} else if (format == Bitmap.CompressFormat.PNG) {
				imageLoader = imageVolley.getPngSaveImageLoader();
			}
			// The mappings are stored under the full-size URL's key before the load starts.
			if (smallUrl != null) {
				imageLoader.addUrlMapping(url, smallUrl);
				imageLoader.addRatioMapping(url, ratio);
			}

			setImageUrl(url, imageLoader);
		} else {
			// With cache false the load uses the no-save loader, so nothing is kept for later
			// cache reads.
			setImageUrl(url, imageVolley.getNoSaveIamgeLoader());
		}

	}

	public void setImageViewFromCache(String url) {
		setImageViewFromCache(url, defaultFormat);
	}

	/**
	 * Unlike setImageUrl, any format other than JPEG falls to the PNG loader here.
	 */
	public void setImageViewFromCache(String url, Bitmap.CompressFormat format) {

		GBImageLoader imageLoader;
		if (format == Bitmap.CompressFormat.JPEG) {
			imageLoader = imageVolley.getJpgSaveImageLoader();
		} else {
			imageLoader = imageVolley.getPngSaveImageLoader();
		}

		if (imageLoader != null) {
			// This is the 0,0 key, the same one ImageVolley.cacheBitmap writes under for the URL.
			String key = GBImageLoader.getCacheKey(url, 0, 0);
			Bitmap bmp = imageLoader.getValueFromCache(key);
			if (bmp != null) {
				setImageBitmap(bmp);
				return;
			}
		}

		// On a cache miss the fallbacks are tried in order: default bitmap, then resource id, then
		// color. The color case clears the image so that the background shows.
		if (mDefaultImageBmp != null) {
			setImageBitmap(mDefaultImageBmp);
		} else if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else if (mDefaultImageColor != 0) {
			setImageBitmap(null);
			setBackgroundColor(mDefaultImageColor);
		}

	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		// Fade in only images that still have to be loaded
		if (isNeedShowAnimate && url != null && !url.isEmpty()) {
			// isCached checks the 0,0 key. A URL already in memory leaves shouldAnimate false, so
			// it appears without a fade.
			shouldAnimate = !imageLoader.isCached(url, 0, 0);
		}
		super.setImageUrl(url, imageLoader);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (isNeedShowAnimate && shouldAnimate) {
			// Fades alpha from 0 to 1 over 200 ms. This fires on every setImageBitmap while the
			// last setImageUrl left shouldAnimate true.
			ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
			oa.setDuration(ANIM_DURATION).start();
		}
	}

	public Bitmap getBitmap() {
		Bitmap b = null;
		try {
			// A drawable that is not a BitmapDrawable makes the cast throw, and the catch then
			// returns null.
			BitmapDrawable drawable = (BitmapDrawable) getDrawable();
			if (drawable != null)
				b = drawable.getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	@Override
	public void setBackground(Drawable background) {
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			super.setBackgroundDrawable(background);
		} else {
			super.setBackground(background);
		}
	}

}
