/*
 * Draws a horizontal strip of up to seven labels. Each label is a colored dot followed by a black
 * line to the next column, with the label's name written below. The label list and paints come
 * from the List constructor. onDraw passes that list to drawaCircle, which splits the measured
 * width into seven equal columns and places one label in each. onMeasure sizes the view to its
 * parent's width and a 25 dp height, so the columns follow the parent.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.common.model.Label;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.utils.Utils;

import java.util.List;

public class DotAndLine extends View{
	private Paint tPaint;
	private Paint lPaint;
	private Paint mPaint;
	private List<Label> lalels;
	private int marginLeft=10;
	private int radius=6;// dp
	private int density;
	private int dotWidth=0;
	private int textSize=20;

	public DotAndLine(Context context) {
		super(context);
	}
	public DotAndLine(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	public DotAndLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public DotAndLine(Context context,List<Label> labels) {
		super(context);
		lalels = labels;
		// The density is truncated to a whole number, so a 1.5 scale gives 1 and the 6 dp radius
		// stays 6 px; at scale 2 it becomes 12 px.
		density = (int)(context.getResources( ).getDisplayMetrics( ).density);
		radius = radius*density;
		tPaint = new Paint();
		lPaint = new Paint();
		mPaint = new Paint();
		tPaint.setAntiAlias(true);
		tPaint.setTextAlign(Paint.Align.LEFT);
		tPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.label_name));
		tPaint.setARGB(255, 174, 177, 184);
		// Width of the ellipsis at the label text size, reserved when a name is cut short.
		dotWidth = (int)tPaint.measureText("...");
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawaCircle(canvas,lalels);
	}
	
	public void drawaCircle(Canvas canvas, List<Label> labels){
		// Seven equal columns after the left margin; a width of 710 gives 100 px per column. Dots
		// sit a quarter of the way down the view.
		int per = (getMeasuredWidth()-marginLeft)/7;
		int perHight = getMeasuredHeight()/4;
		int positionX = marginLeft + radius;
		if(labels!=null && labels.size()>0){
			int count = 0;
			if(labels.size()>7){
				count = 7;
			}else{
				count = labels.size();
			}
			for (int i=0;i<count; i ++){
				Label label = labels.get(i);
				int[] color = Utils.stringToColorInt(label.getLabelColor());
				mPaint.setAntiAlias(true);
				mPaint.setARGB(color[3],color[0],color[1],color[2]);
				canvas.drawCircle(positionX,perHight, radius, mPaint);
				// draw line
				lPaint.setAntiAlias(true);
				lPaint.setARGB(255,0, 0, 0);
				int lineWidth = 0;
				
				// The last drawn label's line always runs to the end of the seventh column, even
				// when there are fewer than seven labels. Example: per 100, margin 10, radius 12,
				// first dot at x 22, so its line spans 34 to 110 and lineWidth is 76.
				if(i == count-1){
					canvas.drawLine(radius+positionX, perHight, per*7+marginLeft,perHight, lPaint);
					lineWidth = (per*7+marginLeft - (radius+positionX));
				}else{
					 canvas.drawLine(radius+positionX, perHight, (i+1)*per+marginLeft,perHight, lPaint);
					 lineWidth = ((i+1)*per+marginLeft - (radius+positionX));
				}
				String labelName = label.getLabelName();
				float textWidth = tPaint.measureText(labelName);
				
				if(textWidth>lineWidth){
					// Keeps a share of characters in proportion to the width that fits. Example:
					// lineWidth 90, dotWidth 10, textWidth 160, 20 chars gives 0.5, so 10 chars
					// plus "...". A line narrower than "..." keeps no characters.
					float temp = (float)(lineWidth-dotWidth)/textWidth;
					int countText = Math.max(0, (int) (labelName.length()*temp));
					labelName = labelName.substring(0, countText)+"...";
				}
				Paint.FontMetrics fm = tPaint.getFontMetrics();
			    int textHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
			    // If the text would not fit below the dot row, the text size drops to 17 px. The
			    // paint keeps that size for every later label.
			    if(textHeight>=(getMeasuredHeight()-perHight)){
			        tPaint.setTextSize(textSize-3);
			        fm = tPaint.getFontMetrics();
				    textHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
			    }
				// With more than seven labels, the seventh column counts the rest; ten labels show
				// "+4more".
				if(i==6 && labels.size()>7){
					canvas.drawText("+"+(labels.size()-6)+"more",positionX+8,(perHight*5)/2 + textHeight/2 - fm.descent, tPaint);
				}else{
					canvas.drawText(labelName,positionX+8,(perHight*5)/2 + textHeight/2 - fm.descent, tPaint);
				}
				positionX+=per;
					
			}
		}
	
	}
	
	
	/**
	 * Draws one dot with a fresh paint, which replaces the shared dot paint.
	 */
	public void drawC(int[] color,Canvas canvas,int x,int y){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setARGB(color[0],color[1],color[2],color[3]);
		canvas.drawCircle(x,y, radius, mPaint);
	}
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup viewgroup =  (ViewGroup) this.getParent(); 
        int widthViewGroup = viewgroup.getMeasuredWidth();
		// Assumes the parent is an already measured ViewGroup; the measure specs are ignored.
		setMeasuredDimension(widthViewGroup, density*25);
	}
	
	
	

}
