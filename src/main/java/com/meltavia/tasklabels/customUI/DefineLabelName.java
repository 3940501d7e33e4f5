/*
 * Draws a label chip: a filled circle in the label's colour followed by its name in gray. Paints,
 * radius and name are set only by the constructor that takes a Label. The measured width is the
 * circle diameter, a 3 dp gap and the text width. The height is a fixed 20 dp.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.minetia.common.model.Label;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.utils.Utils;

public class DefineLabelName extends View{
	private Paint mColorPaing;
	private Paint mNamePaint;
	
	private int radius=0;
	private int density=0;
	private String labelName="";
	public DefineLabelName(Context context) {
		super(context);
		
	}
	public DefineLabelName(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public DefineLabelName(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	public DefineLabelName(Context context,Label label){
   		super(context);
   		 mColorPaing =new Paint();
   		 mNamePaint=new Paint();
   		 mColorPaing.setAntiAlias(true);
   		 // Utils.getColorByString turns the label's stored colour string into the int colour for
   		 // the circle.
   		 mColorPaing.setColor(Utils.getColorByString(label.getLabelColor()));
   		 mNamePaint.setAntiAlias(true);
   		 mNamePaint.setColor(context.getResources().getColor(R.color.text_gray));
   		 mNamePaint.setTextAlign(Paint.Align.LEFT);
   		 density=(int)(context.getResources().getDisplayMetrics().density);
   		 // With density 2 the radius is 16 px, so the circle is 32 px wide and the text starts at
   		 // x 38.
   		 radius=8*density;
   		 mNamePaint.setTextSize(15*density);
   		 labelName=label.getLabelName();
   	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int W=(int) (radius*2+3*density+mNamePaint.measureText(labelName));
		// The measure specs are ignored; the view always asks for exactly this size.
		int H=20*density;
		setMeasuredDimension(W,H);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm=mNamePaint.getFontMetrics();
		float fontHeight=fm.descent-fm.ascent;
		
		canvas.drawCircle(radius,getMeasuredHeight()/2, radius, mColorPaing);
		// The baseline sits just below the vertical middle, offset by the font descent.
		canvas.drawText(labelName, radius*2+3*density,getMeasuredHeight()/2+Math.abs(fm.descent), mNamePaint);
		
	}
}
