/*
 * Lays its children out as a row of equal tab slots separated by a fixed span, with each child
 * centered in its slot. onMeasure splits the width into slots and measures children against them,
 * and onLayout centers each child horizontally and vertically in the padded area. The span comes
 * from the itemViewSpan attribute. Once setOnItemClickListener has tagged each child with its
 * index, a click marks it selected by disabling it and reports the position.
 */
package com.jalvedex.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.commonuilib.R;

public class TabBarViewGroup extends ViewGroup implements View.OnClickListener{

	/**
	 * Gap in pixels between slots, read from the itemViewSpan dimension attribute, 0 when not set.
	 */
	private int span = 0;
	

	public TabBarViewGroup(Context context) {
		super(context);
	}
	
	public TabBarViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttr(context, attrs);
	}
	public TabBarViewGroup(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		initFromAttr(context, attrs);
	}


	private void initFromAttr(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tabBarViewGroup);
			span = (int) typedArray.getDimension(R.styleable.tabBarViewGroup_itemViewSpan, 0);
			typedArray.recycle();
		}
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		if (getChildCount() == 0) {
			
			if (heightMode == MeasureSpec.AT_MOST) {
				// An empty bar wrapping its content takes no height.
				height = 0;
			}
			
			setMeasuredDimension(width, height);
			
		}else {
			
			// width available to each item after removing the spans between items
			int maxIWidth = (width -(getChildCount()+1) * span) / getChildCount();
			for(int i =0; i < getChildCount(); i++){
				LayoutParams lp = getChildAt(i).getLayoutParams();
				int iwidth;
				int imode;
				// WRAP_CONTENT children may use up to the slot width, MATCH_PARENT ones get
				// exactly the slot width, and fixed widths are kept as given.
				if (lp.width == LayoutParams.WRAP_CONTENT) {
					iwidth = maxIWidth;
					imode = MeasureSpec.AT_MOST;
				}else if (lp.width == LayoutParams.MATCH_PARENT) {
					iwidth = maxIWidth;
					imode = MeasureSpec.EXACTLY;
				}else {
					iwidth = lp.width;
					imode = MeasureSpec.EXACTLY;
				}
				
				int iheight;
				int ihmode;
				if (lp.height == LayoutParams.WRAP_CONTENT) {
					iheight = height;
					ihmode = MeasureSpec.AT_MOST;
				}else if (lp.height == LayoutParams.MATCH_PARENT) {
					iheight = height;
					ihmode = MeasureSpec.EXACTLY;
				}else {
					iheight = lp.height;
					ihmode = MeasureSpec.EXACTLY;
				}
				measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(iwidth, imode), MeasureSpec.makeMeasureSpec(iheight, ihmode));
			}
			
			if(heightMode == MeasureSpec.AT_MOST){
				int maxHeight = 0;
				for(int i=0; i<getChildCount(); i++)
				{
					
					if( getChildAt(i).getMeasuredHeight() > maxHeight)
					{
						maxHeight = getChildAt(i).getMeasuredHeight();
					}
				}
				

				if( getBackground()!= null)
				{
					// The bar is at least as tall as its background's intrinsic height.
					maxHeight = Math.max(maxHeight, getBackground().getIntrinsicHeight());
				}
				// Padding is added, and the result is capped at the height the parent allows.
				maxHeight = Math.min(getPaddingTop() + maxHeight + getPaddingBottom(), height);
				
				setMeasuredDimension(width, maxHeight);
			}else{
				setMeasuredDimension(width, height);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.v(getClass().getSimpleName(), "onLayout");
		for(int i =0; i < getChildCount(); i++){
			// Centers each child in its slot: with width 400, span 10, 3 children and 120 px
			// children, (390/3)=130 gives left edges 10, 140 and 270.
			int left = (((r-l -span )/getChildCount()) * (2*i +1) +span- getChildAt(i).getMeasuredWidth())/2;
			// Centers vertically in the area left after padding, using the full height plus top
			// minus bottom padding.
			int top = (b - t  + getPaddingTop() - getPaddingBottom() - getChildAt(i).getMeasuredHeight())/2;
			getChildAt(i).layout(left, top, left + getChildAt(i).getMeasuredWidth(), top +getChildAt(i).getMeasuredHeight());
		}
	}

	
	public static interface OnItemClickListener
	{
		void onItemClick(ViewGroup parent, View view, int position);
	}

	private OnItemClickListener onItemClickListener;

	public void selectItem(int position){
		for(int i=0; i < getChildCount(); i++)
		{
			// The selected child is shown by disabling it; all others are enabled, and an
			// out-of-range position enables every child.
			if( i  != position){
				getChildAt(i).setEnabled(true);
			}else {
				getChildAt(i).setEnabled(false);
			}
				
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		if( onItemClickListener != null){

			this.onItemClickListener = onItemClickListener;

			for(int i=0;i<getChildCount();i++)
			{
				// The index tag is what onClick reads back as the position, so only children
				// present at this call become clickable items.
				getChildAt(i).setTag(i);
				getChildAt(i).setOnClickListener(this);
			}
		}else if( this.onItemClickListener != null){

			for(int i=0;i<getChildCount();i++)
			{
				// Tag -1 and no click listener detach the children from item clicks.
				getChildAt(i).setTag(-1);
				getChildAt(i).setOnClickListener(null);
			}
			
		}

	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// The clicked tab is marked selected before the listener hears of it, so the listener sees
		// the updated state.
		selectItem(position);
		if( onItemClickListener != null)
			onItemClickListener.onItemClick(this, v, position);
	}

}
