package com.minetia.networkimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley 1.2.1's NetworkImageView keeps its default image private; the fork ImageCacheView was
 * written for let subclasses read it. No setter for the colour exists, so it stays 0 (unset).
 */
public class GBNetworkImageView extends NetworkImageView {
	protected int mDefaultImageId;
	protected Bitmap mDefaultImageBmp;
	protected int mDefaultImageColor;

	public GBNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
		super.setDefaultImageResId(defaultImage);
	}

	@Override
	public void setDefaultImageBitmap(Bitmap defaultImage) {
		mDefaultImageBmp = defaultImage;
		super.setDefaultImageBitmap(defaultImage);
	}
}
