/*
 * Lays out children in rows, left to right, starting a new row when the next child would pass the
 * right margin. onMeasure measures the children and counts rows to choose a height. onLayout
 * repeats the same wrap test to place them. Rows are spaced by the first child's height when
 * measuring, and by each child's own height when laying out.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.meltavia.tasklabels.utils.Utils;

public class DefineLinearLayout extends ViewGroup{
	int mLine=0;
	int heightLine=0;
	int currentWidht=0;
	/**
	 * Gap kept around and between children, from Utils.dip2px with 5.
	 */
	private int marginValue=0;
	private float density;
	private Context context;
	 
	public DefineLinearLayout(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public DefineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context; 
		init();
	}

	public DefineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context; 
		init();
	}
	
	public void init(){
        density = context.getResources().getDisplayMetrics().density;
        currentWidht=Utils.dip2px(density, 5);
		marginValue=Utils.dip2px(density, 5);
	}
	
	// Places children left to right, wrapping to a new row when the width is exceeded
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int chidCnt=this.getChildCount();
		currentWidht=marginValue;
		mLine=0;
		for (int i = 0; i < chidCnt; i++) {
			 View child=getChildAt(i);
			 // Wraps when the child plus a trailing margin would cross the right margin. Example:
			 // width 300, margin 10, children 100 wide give x 10, then 120, and the third wraps to
			 // x 10 on the next row.
			 if(currentWidht+child.getMeasuredWidth()+marginValue>this.getMeasuredWidth()-marginValue){
				mLine++;
				currentWidht=marginValue;
			}
			 
			 // The row top is the row index times this child's height plus the top margin, so
			 // mixed heights can overlap or leave gaps.
			 child.layout(currentWidht, mLine*child.getMeasuredHeight()+marginValue,currentWidht+child.getMeasuredWidth(),mLine*child.getMeasuredHeight()+marginValue+child.getMeasuredHeight());
			 currentWidht=currentWidht+child.getMeasuredWidth()+marginValue;
		}
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		currentWidht=marginValue;
		// Counting starts at one row even before any child is measured.
		heightLine=1;
		
		int groupWidth = MeasureSpec.getSize(widthMeasureSpec);
		int gorupHeight=MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child=getChildAt(i);
			int width=MeasureSpec.makeMeasureSpec(groupWidth, MeasureSpec.AT_MOST);
			int height=MeasureSpec.makeMeasureSpec(gorupHeight, MeasureSpec.AT_MOST);
			measureChild(child, width, height);
			if(currentWidht+child.getMeasuredWidth()+marginValue>groupWidth-marginValue){
				heightLine++;
				// A wrapped child starts the new row, so the width is set to its margin, width and
				// trailing margin, the same as onLayout's next position.
				currentWidht=marginValue+child.getMeasuredWidth()+marginValue;
			}else{
				currentWidht=currentWidht+child.getMeasuredWidth()+marginValue;
			}
		}
		Log.e("on measure---", "heightLine:"+heightLine+" groupWidth:"+ groupWidth);
		int height=0;
		if (getChildAt(0)!=null) {
			// Height is rows times the first child's height plus 8 dp, capped at 100 dp. Example:
			// density 2, 40 px children, 3 rows give 136 px, below the 200 px cap.
			if (getChildAt(0).getMeasuredHeight()*heightLine+8*density>100*density) {
				height=(int)(100*density);
			}else {
				height=(int) (getChildAt(0).getMeasuredHeight()*heightLine+8*density);
			}
		}else
			height=(int)(50*density);
			
		setMeasuredDimension(groupWidth,height);
	}
}
