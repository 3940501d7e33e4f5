/*
 * A TextView whose text size follows the stored text-size preference, applied once from the
 * attribute constructors and again before every draw, so a preference change shows on the next
 * redraw. The small preference restores the size captured the first time initTextSize runs. Normal
 * and large use label dimension resources, with tablet variants. The width setters are plain
 * pass-throughs.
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

public class LabelTextView extends TextView {
	/**
	 * From the attribute constructors this captures the size set in the layout; the Context-only
	 * constructor leaves it at -1 until the first draw.
	 */
	private float  mDefaultSize = -1;
	public LabelTextView(Context context) {
		super(context);
	}
	
	public LabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	public LabelTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	/**
	 * attrs is unused; this only applies the preference size.
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		initTextSize();
	}
	
	private void initTextSize(){
		Constants.TEXT_SIZE enSize = Preferences.getInstacne().getTextSize();
		
		boolean bIsPad = Utils.isTabletDevice();
		
		if(mDefaultSize <= 0){
	    	mDefaultSize = getTextSize();
	   }
		// Only the three known preference values change the size; any other value keeps the
		// current one.
		if(enSize == Constants.TEXT_SIZE.EN_SMALL_SIZE){
			
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
			
		}else{
			
			if(enSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE){
				int nResId;
				if(bIsPad){
					nResId = R.dimen.med_pad_label_text_size;
				}else{
					nResId = R.dimen.med_label_text_size;
				}
				
				// The dimension comes back in pixels, hence COMPLEX_UNIT_PX.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, (TaskLabelsApp.getAppContext().getResources().getDimension(nResId)));
				
			}else if(enSize == Constants.TEXT_SIZE.EN_LARGE_SIZE){
				int nResId;
				if(bIsPad){
					nResId = R.dimen.max_pad_label_text_size;
				}else{
					nResId = R.dimen.max_label_text_size;
				}
				
				setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
				
			}
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Re-reads the preference on every draw.
		initTextSize();
		super.onDraw(canvas);
	}
	
	
	@Override
	public void setMinWidth(int minpixels) {
		super.setMinWidth(minpixels);
	}
	
	@Override
	public void setMaxWidth(int maxpixels) {
		super.setMaxWidth(maxpixels);
	}
	
	@Override
	public void setWidth(int pixels) {
		super.setWidth(pixels);
	}
	
}
