/*
 * Draws the content of one calendar day cell. The names of unfinished tasks are drawn as text
 * lines from the top. Green dots, one for each finished task, are packed four to a row from the
 * bottom-right corner, and a white cross marks a dot when they do not all fit. onLayout must run
 * before drawing, because it works out from the cell size how many lines fit, the line padding,
 * and the dot radius and spacing. setItemsInCurrentDay supplies the data and clearItems empties
 * it; both invalidate the view. The paints are static, so the first cell that creates them sets
 * their size and color for every cell.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.common.model.Item;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.LUtil;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;

public class CalendarTasksViewGroup extends ViewGroup {
	public static final String TWO_DOTS = "..";
	/**
	 * This is one less than the number of text lines that fit, because onLayout counts from -1.
	 * mCanShowLines + 1 lines fit.
	 */
	private int mCanShowLines;
	private float mTextLinePadding;
	private int mDateNumHeigth;
	public static Paint mPaint, mPaint2;
	private int mTextHeight;
	private int mTextColor;
	private float mCirclePadding;
	private float mCircleRadius;
	private ArrayList<Item> mItemsUnfinishInCurrentDay; //未完成的tasks
	private int mItemsFinishNums;
	public static Paint mPaint3;
	private Context context;

	public CalendarTasksViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		this.context = context;
		initTextPaint(context);
		initCirclePaint(context);

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The line height is the font's full top-to-bottom span. The dot radius is half of that,
		// rounded up, and the height is then reset to twice the radius. For example, a span of 13
		// gives a radius of 7 and a height of 14.
		mTextHeight = (int) Math.ceil(fm.bottom - fm.top);
		mCircleRadius = (int) Math.ceil(mTextHeight * 1.0f / 2);
		mTextHeight = (int) Math.ceil(mCircleRadius * 2);

		// mPaint3 only measures the ascent-to-descent height of a 14sp date number.
		mPaint3 = new Paint();
		mPaint3.setTextSize(LUtil.sp2px(context, 14));
		Paint.FontMetrics fm3 = mPaint3.getFontMetrics();
		mDateNumHeigth = (int) Math.ceil(fm3.descent - fm3.ascent);
	}

	// 初始化画圆圈的画笔
	private void initCirclePaint(Context context) {
		if (mPaint2 == null) {
			mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			// 设置抗锯齿效果
			mPaint2.setAntiAlias(true);
			mPaint2.setColor(context.getResources().getColor(R.color.circle_green));
		}
	}

	// 初始化writeText
	private void initTextPaint(Context context) {
		if (mPaint == null) {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			int textSize = LUtil.sp2px(context, 10);
			mPaint.setTextSize(textSize);
			// 评画笔的颜色值
			mPaint.setColor(Color.GRAY);
			// 设置文字对齐模式
			mPaint.setTextAlign(Paint.Align.LEFT);
		}
	}

	/**
	 * 在日期下方呈现内容
	 */
	public void setItemsInCurrentDay(ArrayList<Item> items, int finishJobNums, CalendarUtils.Day day, CalendarUtils.Month month) {
		// The list is stored as given, so clearItems also empties the caller's list.
		mItemsUnfinishInCurrentDay = items; //传item进来
		mItemsFinishNums = finishJobNums;
		// Each item's calendar name is computed only once. In the displayed month, the text is red
		// when the first item is past due and light green otherwise; days from other months use
		// the default color.
		if (!ObjectUtil.ListEmpty(mItemsUnfinishInCurrentDay)) {
			for (Item item:mItemsUnfinishInCurrentDay) {
				if (item.getItemNameShowOnCalendar() == null) {
					item.setItemNameShowOnCalendar();
				}
			}

			if (day.mYear == month.mYear
					&& day.mMonth.GetValues()==month.mMonth.GetValues()) {
				if (mItemsUnfinishInCurrentDay.get(0).isOverDueTime()) {
					mTextColor = Color.RED;
				} else {
					mTextColor = context.getResources().getColor(R.color.text_light_green);
				}
			} else {
				mTextColor = getResources().getColor(R.color.new_defaut_text_color);
			}
		}
		invalidate();
	}

	public void clearItems() {
		if (mItemsUnfinishInCurrentDay != null)
			mItemsUnfinishInCurrentDay.clear();
		mItemsFinishNums = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int unfinishItemNums = 0;
		if (mItemsUnfinishInCurrentDay !=null && !mItemsUnfinishInCurrentDay.isEmpty()) {//画字
			unfinishItemNums = mItemsUnfinishInCurrentDay.size();
			// At most mCanShowLines + 1 names are drawn. The baseline of line i sits at (i + 1)
			// text heights plus i paddings.
			int nDrawNum = unfinishItemNums;
			if (nDrawNum > mCanShowLines + 1)
				nDrawNum = mCanShowLines + 1;

			// 逐行绘制未完成任务的名称
			for (int i = 0; i < nDrawNum; i++) {
				mPaint.setColor(mTextColor);
				canvas.drawText(mItemsUnfinishInCurrentDay.get(i).getItemNameShowOnCalendar(),
						2,
						(i + 1) * mTextHeight + (i + 0) * mTextLinePadding,
						mPaint);
			}
		}

		//下面画圆点
		int nLineCircleNums = 4;
		// Lines left for dots are the lines that fit minus the unfinished count, at four dots per
		// line. For example, mCanShowLines 2 with one unfinished item leaves 2 lines, room for 8
		// dots.
		int resetCanDrawCircleLine = mCanShowLines+1 - unfinishItemNums; //can draw lines 是从0开始的.
		int canDrawCircles = resetCanDrawCircleLine * nLineCircleNums;
		float drawCircleEndX 	= (float)(getRight() - getLeft());
		float drawCircleEndY = (mCanShowLines + 1) * mTextHeight + (mCanShowLines + 2)* mTextLinePadding;
		canvas.save();
		// When there are more names than lines, a single dot with a cross is drawn. No line left,
		// or nothing finished, draws no dots.
		if (resetCanDrawCircleLine < 0)
		{
			int nDrawCircleNums = 1;
			drawCircles(canvas, drawCircleEndX, drawCircleEndY, nLineCircleNums, 2, nDrawCircleNums);
			canvas.restore();
		}
		else if(resetCanDrawCircleLine == 0 || mItemsFinishNums <= 0){
			//nothing
		} else {
			drawCircles(canvas, drawCircleEndX, drawCircleEndY, nLineCircleNums, mItemsFinishNums, canDrawCircles);
		}
	}

	/**
	 * 绘图函数，这里要针对textView是否满的情况加
	 * 以区分，是以每四个为一行绘制
	 * @param canvas
	 * @param drawCircleEndX
	 * @param drawCircleEndY
	 * @param nWantDrawNums
	 */
	private void drawCircles(Canvas canvas, float drawCircleEndX, float drawCircleEndY, int nLineNums, int nWantDrawNums, int nSupportMaxDrawNums)
	{
		// When more dots are wanted than fit, only the maximum is drawn and the first one gets the
		// cross. Dots run right to left, and after every nLineNums dots x returns to the right
		// edge and y moves up by two radii plus one padding.
		boolean bIsNeedDrawMore = false;
		if (nWantDrawNums > nSupportMaxDrawNums)
		{
			bIsNeedDrawMore = true;
			nWantDrawNums = nSupportMaxDrawNums;
		}
		for (int i = 0; i < nWantDrawNums; i++) {
			float circleCenterX = drawCircleEndX - mCirclePadding - mCircleRadius;                                      //圆心x
			float circleCenterY = drawCircleEndY - mTextLinePadding - mCircleRadius;
			boolean bNeedDrawCross = false;
			if (i == 0 && bIsNeedDrawMore)
			{
				bNeedDrawCross = true;
			}
			drawCircle(canvas, circleCenterX, circleCenterY, bNeedDrawCross);
			if ( i%nLineNums == nLineNums-1 ) {
				drawCircleEndX 		= (float)(getRight() - getLeft());
				drawCircleEndY 	= circleCenterY - mCircleRadius;
			} else {
				drawCircleEndX 		= circleCenterX - mCircleRadius;
			}
		}
	}

	private void drawCircle(Canvas canvas, float nCentX, float nCentY, boolean isNeedCross) {
		if (isNeedCross) {
			Paint myPaint1 = new Paint();
			myPaint1.setColor(Color.rgb(255, 255, 255));

			// Each arm of the cross is one radius long and centred on the dot.
			float fLineWidth = (mCircleRadius*2) - mCircleRadius;
			float fHalfLineWidth = fLineWidth / 2.0f;

			myPaint1.setStrokeWidth(1);
			// Radii above 15 px are drawn 5.5 px smaller and smaller radii 0.5 px smaller.
			if (mCircleRadius > 15) {
				canvas.drawCircle(nCentX, nCentY , (float)(mCircleRadius - 5.5), mPaint2);
			} else {
				canvas.drawCircle(nCentX, nCentY , (float)(mCircleRadius - 0.5), mPaint2);
			}
			canvas.drawLine(nCentX-fHalfLineWidth,
					nCentY,
					nCentX+fHalfLineWidth,
					nCentY,
					myPaint1);

			canvas.drawLine(nCentX,
					nCentY-fHalfLineWidth,
					nCentX,
					nCentY+fHalfLineWidth,
					myPaint1);
		} else {
			if (mCircleRadius > 15) {
				canvas.drawCircle(nCentX, nCentY, (float)(mCircleRadius - 5.5), mPaint2);
			} else {
				canvas.drawCircle(nCentX, nCentY, (float)(mCircleRadius - 0.5), mPaint2);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//先设置终可以显示几个字，以及字之间的间距padding
		mCanShowLines = -1;
		mTextLinePadding = 0;
		int totalTextHeight 	= 0;
		// Adds text heights until they reach the cell height. For example, with height 50 and text
		// height 14, the totals 14, 28 and 42 stay under 50 and 56 stops the loop, so
		// mCanShowLines ends at 2.
		while (true)
		{
			totalTextHeight += mTextHeight;
			if (totalTextHeight >= b - t)
				break;
			mCanShowLines++;
		}
		// The leftover height is split over mCanShowLines + 2 gaps and floored. For example, (50 -
		// 42) / 4 = 2.
		totalTextHeight -= mTextHeight;
		mTextLinePadding = (b-t-totalTextHeight) * 1.0f / (mCanShowLines + 2);
		mTextLinePadding = (float) Math.floor(mTextLinePadding);

		// A row of four dots needs eight radii of width. If the width is smaller, the radius
		// shrinks to width / 8, capped at half the text height, and the remaining width is split
		// into five gaps.
		if (mCircleRadius*8 > this.getMeasuredWidth())
		{
			mCircleRadius = this.getMeasuredWidth() * 1.0f / 8;
			mCircleRadius = (float) Math.min(mCircleRadius, mTextHeight * 1.0 / 2);
		}
		mCirclePadding = (this.getMeasuredWidth() - mCircleRadius * 8) * 1.0f / 5;

		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecSize = measureByType(widthMeasureSpec);
		int heightSpecSize = measureByType(heightMeasureSpec);
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}
	/**
	 * AT_MOST and EXACTLY both take the spec size, and UNSPECIFIED yields 0.
	 */
	private int measureByType(int pMeasureSpec) {
		int result = 0;
		int specMode = View.MeasureSpec.getMode(pMeasureSpec);
		int specSize = View.MeasureSpec.getSize(pMeasureSpec);
		switch (specMode) {
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.EXACTLY:
				result = specSize;
				break;
		}
		return result;

	}
}
