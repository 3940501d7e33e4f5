/*
 * A TextView that, right before each draw, sets its text size and minimum line count from the
 * stored text-size preference and from whether the device is a tablet. getItemTextSize picks a
 * dimension resource and, as a side effect, sets mIsMultiLine, which onDraw reads next. The small
 * preference gives two minimum lines and the size captured on the first draw, while normal and
 * large give one line and the resource size.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

public class ItemListView extends TextView {
	/**
	 * Only valid after getItemTextSize has run, which is why onDraw calls that first.
	 */
	private boolean mIsMultiLine = false;
	/**
	 * Stays -1 until the first draw stores getTextSize().
	 */
	private float  mDefaultSize = -1;
	public ItemListView(Context context) {
		super(context);
	}

	public ItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	public ItemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	/**
	 * Reads nothing; attrs is accepted but unused.
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
	}
	
	private float getItemTextSize() {
		int mFontSize = 0;
		
		boolean bIsPad = Utils.isTabletDevice();
		
		Constants.TEXT_SIZE enSize = Preferences.getInstacne().getTextSize();
		
		if(enSize == Constants.TEXT_SIZE.EN_SMALL_SIZE){
			mIsMultiLine = true;
			if(bIsPad){
				mFontSize = R.dimen.min_pad_text_size;
			}else{
				mFontSize = R.dimen.min_text_size;
			}
		}else if(enSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE){
			mIsMultiLine = false;
			if(bIsPad){
				mFontSize = R.dimen.med_pad_text_size;
			}else{
				mFontSize = R.dimen.med_text_size;
			}
		}else if(enSize == Constants.TEXT_SIZE.EN_LARGE_SIZE){
			mIsMultiLine = false;
			if(bIsPad){
				mFontSize = R.dimen.max_pad_text_size;
			}else{
				mFontSize = R.dimen.max_text_size;
			}
		}
		
		// Returned in pixels; for the small preference, onDraw discards it and uses mDefaultSize
		// instead.
		return	 TaskLabelsApp.getAppContext().getResources().getDimension(mFontSize);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	 
		 if(mDefaultSize <= 0){
		    	mDefaultSize = getTextSize();
		   }
		
		 float fFontSize = getItemTextSize();
		 
		 if(mIsMultiLine){
			 setMinLines(2);
			 setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
		 }else{
			 // Changes the minimum line count only when it is not already 1.
			 if(getMinLines() != 1){
				 setMinLines(1);
			 }
			 setTextSize(TypedValue.COMPLEX_UNIT_PX,fFontSize );
		 }
		 
		 

		super.onDraw(canvas);
	}
	
	
}
