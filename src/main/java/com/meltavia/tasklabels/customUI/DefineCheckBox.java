/*
 * Draws a two-label switch: the first and second texts side by side with a short slanted line
 * between them. The checked state decides which text is drawn in the selected colour. The size
 * comes from the two text widths and a fixed 35 dp height. Colours come from resources unless
 * setColor gives one colour for everything. While disable is set, setters store values without
 * redrawing.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.minetia.tasklabels.R;

public class DefineCheckBox extends View   {
	private String firstText="ON",secondText="OFF";
	private boolean isCheck;
	private Paint mPaint;
	private Paint linePaint;
	/**
	 * Display density truncated to an int, so 2.75 becomes 2 and every dp-based size below is
	 * scaled by 2.
	 */
	private int density;
	/**
	 * -1 means no override: colours are taken from btn_selected and btn_unselected.
	 */
	private int textColor =-1;
	/**
	 * When true, setSecondText, setCheck and setColor skip invalidate; setFirstText always
	 * redraws.
	 */
	private boolean disable=false;
	private Context mContext;
	public DefineCheckBox(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public DefineCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	public DefineCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super( context, attrs, defStyleAttr);
		mContext = context;
		if (attrs!=null) {
			TypedArray a =context.obtainStyledAttributes(attrs,R.styleable.ChoiceCheckBox);
			// Only this constructor reads the styleable. The other two, and this one for a text
			// the attributes leave unset, keep "ON" and "OFF".
			if (a.hasValue(0)) firstText =a.getString(0);
			if (a.hasValue(1)) secondText =a.getString(1);
			a.recycle();
		}
		init();
	}
	
	public void init(){
		density=(int) mContext.getResources().getDisplayMetrics().density;
		isCheck=false;
		mPaint=new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setFakeBoldText(true);
		linePaint=new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setFakeBoldText(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.text_size_defineCheck_textWith));
		linePaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
		mPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_definecheck));
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
	 
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	
		float width1=mPaint.measureText(firstText);
		float width2=mPaint.measureText(secondText);
		// Width is both texts plus 12 density units: a 1 unit gap, the 10 unit line and another 1
		// unit gap. Example: density 2, texts 40 and 50 px wide give 114 by 70 px. The measure
		// specs are ignored.
		setMeasuredDimension((int)(width1+width2)+12*density,35*density);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm=mPaint.getFontMetrics();
		// Despite the name, this is the font height (descent minus ascent), used to centre the
		// baseline in the 35 dp height.
		float widthText= fm.descent-fm.ascent;
		
		if(isCheck){
			if(textColor==-1){
				mPaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
			}else
				mPaint.setColor(textColor);
			 
			mPaint.setTextAlign(Paint.Align.LEFT);
			// Baseline at (35*density + font height)/2 places the text roughly in the vertical
			// middle.
			canvas.drawText(firstText, 0, (35*density+widthText)/2,mPaint );
			
			if(textColor==-1){
				linePaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
			}else
				linePaint.setColor(textColor);
			// The line runs from 1 to 11 density units past the first text, rising from lower left
			// to upper right. Example: density 2 and height 70 give y values (105 + descent)/2 and
			// (35 + descent)/2.
			canvas.drawLine(mPaint.measureText(firstText)+1*density, (35*density+getHeight()/2+fm.descent)/2,mPaint.measureText(firstText)+1*density+10*density, (35*density-getHeight()/2+fm.descent)/2, linePaint);
			if(textColor==-1){
				mPaint.setColor(mContext.getResources().getColor(R.color.btn_unselected));
			}else
				mPaint.setColor(textColor);
			 
			mPaint.setTextAlign(Paint.Align.LEFT);
			// The second text starts 12 density units after the first, matching the width allowed
			// in onMeasure.
			canvas.drawText(secondText, mPaint.measureText(firstText)+2*density+10*density, (35*density+widthText)/2,mPaint );
		}else{
			// Unchecked swaps the colours: the first text is drawn unselected and the second
			// selected, and the line keeps the selected colour.
			if(textColor==-1){
				mPaint.setColor(mContext.getResources().getColor(R.color.btn_unselected));
			}else
				mPaint.setColor(textColor);
			 
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(firstText, 0,  (35*density+widthText)/2,mPaint );
			
			if(textColor==-1){
				linePaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
			}else
				linePaint.setColor(textColor);
			canvas.drawLine(mPaint.measureText(firstText)+1*density, (35*density+getHeight()/2+fm.descent)/2,mPaint.measureText(firstText)+1*density+10*density, (35*density-getHeight()/2+fm.descent)/2, linePaint);
			if(textColor==-1){
				mPaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
			}else
				mPaint.setColor(textColor);
			 
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(secondText, mPaint.measureText(firstText)+2*density+10*density, (35*density+widthText)/2,mPaint );
		}
	}
	 
	public boolean getCheck(){
		 return isCheck;
	}
	public String getFirstText() {
		return firstText;
	}
	public void setFirstText(String firstText) {
		this.firstText = firstText;
		this.invalidate();
	}
	public String getSecondText() {
		return secondText;
	}
	public void setSecondText(String secondText) {
		this.secondText = secondText;
		if (!disable) {
			this.invalidate();
		}
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
		if (!disable) {
			this.invalidate();
		}
	}
	public void setColor(int color){
		textColor =color;
		if (!disable) {
			this.invalidate();
		}
	}
	public void disable(boolean flag){
		// Only sets the flag; it takes effect on the next setter call.
		disable=flag;
	}
	 
}
