/*
 * The constructor adds the 42 day cells once. resetDate builds the month's grid days through
 * CalendarUtils and DataManager, and fillDays hands each cell its day's items. Measure and layout
 * reserve a strip of date-text height at the top of each cell; onDraw writes the date number there
 * and places the cell's child below it. All touches go to a GestureDetector: a tap is mapped to a
 * cell index, reported to the listener with this page's index, stored as DataManager's current
 * calendar date and then opens the day page.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.model.CalendarDay;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.fragment.AppointDateFragment;
import com.meltavia.tasklabels.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One month page of the calendar: 6 rows of 7 days, each day a date number over a
 * CalendarTasksViewGroup with that day's tasks. A tap on a day opens AppointDateFragment for it;
 * a vertical swipe asks the listener for the previous (down) or next (up) month.
 */
public class CalendarViewGroup extends ViewGroup {

	/**
	 * Width of one day cell, which Item uses to shorten task names.
	 */
	public static int ITEM_CALENDAR_VIEW_WIDTH = 0;
	private static final int ROW_NUMS = 6;
	private static final int COLUMN_NUMS = 7;
	/**
	 * Vertical distance in raw pixels, not dp, that a fling must cover to turn the month; shorter
	 * flings are consumed with no effect.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;

	private OnTurnCalendarListener mListener;
	/**
	 * Index of this page among the pages sharing one listener; groupClick and press use it to tell
	 * the pages apart.
	 */
	private int mIndex;
	private CalendarUtils.Month mMonth;
	private CalendarUtils.DAY_TYPE mBeginDay;
	private ArrayList<CalendarDay> mDays;
	private int mPressPosition = -1;
	private int mDateNumHeight;
	private Paint mDatePaint;
	private Paint mPressPaint;
	private GestureDetector mGestureDetector;

	public CalendarViewGroup(Context context) {
		this(context, null);
	}

	public CalendarViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		for (int i = 0; i < ROW_NUMS * COLUMN_NUMS; i++) {
			addView(new CalendarTasksViewGroup(context, null));
		}
		// CalendarTasksViewGroup sets the size of the shared date paint.
		mDatePaint = new Paint(CalendarTasksViewGroup.mPaint3);
		mDatePaint.setAntiAlias(true);
		mDatePaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mDatePaint.getFontMetrics();
		// Height of one line of date text, reserved above each child in measure, layout and draw.
		mDateNumHeight = (int) Math.ceil(fm.descent - fm.ascent);
		mPressPaint = new Paint();
		mPressPaint.setColor(getResources().getColor(R.color.calendar_press_bg_color));
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on the down event is what lets the detector go on to report taps
				// and flings.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int nPosition = getPosition(e.getX(), e.getY());
				if (nPosition >= 0) {
					clickDay(nPosition);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || mListener == null) {
					return false;
				}
				// Only vertical travel counts. For example, a drag from y=300 to y=450 is 150,
				// which is over 100, so the previous month is asked for; horizontal movement is
				// ignored.
				float fDistance = e2.getY() - e1.getY();
				if (fDistance > SWIPE_MIN_DISTANCE) {
					mListener.showPre();
				} else if (fDistance < -SWIPE_MIN_DISTANCE) {
					mListener.showNext();
				}
				return true;
			}
		});
	}

	public void setOnTurnCalendarListener(OnTurnCalendarListener listener, int nIndex) {
		mListener = listener;
		mIndex = nIndex;
	}

	/**
	 * Shows the given month, weeks starting on beginDay, with the tasks of each day.
	 */
	public void resetDate(CalendarUtils.Month month, CalendarUtils.DAY_TYPE beginDay) {
		mMonth = month;
		mBeginDay = beginDay;
		resetDate();
	}

	/**
	 * Reloads the tasks of the month shown.
	 */
	public void resetDate() {
		if (mMonth == null) {
			return;
		}
		ArrayList<CalendarUtils.Day> days = CalendarUtils.getCalendarDays(mMonth, mBeginDay);
		mDays = DataManager.getInstance().getCalendarDayInfo(DataManager.getInstance().getCalendarDay(days));
		fillDays();
		invalidate();
	}

	/**
	 * Marks the pressed day on the page of that index and clears the mark on the others.
	 */
	public void press(int nGroupPosition, int nClickPosition) {
		// Every page gets the same pair and only the matching page keeps a mark. For example,
		// press(2, 10) marks cell 10 on page 2 and clears it everywhere else.
		mPressPosition = (nGroupPosition == mIndex) ? nClickPosition : -1;
		invalidate();
	}

	private void fillDays() {
		if (mDays == null) {
			return;
		}
		// Stops at the shorter of the children and the day list, so cells beyond a short list keep
		// what they last showed.
		for (int i = 0; i < getChildCount() && i < mDays.size(); i++) {
			CalendarDay day = mDays.get(i);
			((CalendarTasksViewGroup) getChildAt(i)).setItemsInCurrentDay(day.getTodayItems(), day.getFinishNums(), day, mMonth);
		}
	}

	private int getPosition(float x, float y) {
		if (getWidth() == 0 || getHeight() == 0) {
			return -1;
		}
		// Maps a touch to a cell by proportion. On a 700x600 view, a tap at (250, 130) gives
		// column 250*7/700 = 2 and row 130*6/600 = 1, so index 1*7+2 = 9.
		int nColumn = (int) (x * COLUMN_NUMS / getWidth());
		int nRow = (int) (y * ROW_NUMS / getHeight());
		if (nColumn < 0 || nColumn >= COLUMN_NUMS || nRow < 0 || nRow >= ROW_NUMS) {
			return -1;
		}
		return nRow * COLUMN_NUMS + nColumn;
	}

	private void clickDay(int nPosition) {
		// Taps before any resetDate, or on cells past the loaded days, do nothing.
		if (mDays == null || nPosition >= mDays.size()) {
			return;
		}
		if (mListener != null) {
			mListener.groupClick(mIndex, nPosition);
		}
		CalendarDay day = mDays.get(nPosition);
		Calendar c = Calendar.getInstance();
		// Calendar months are 0-based while the day's month value is 1-based, hence the minus one;
		// the bundle below carries the 1-based value as text.
		c.set(day.mYear, day.mMonth.GetValues() - 1, day.nDay);
		DataManager.getInstance().setCurrentCalendar(c);
		Bundle b = new Bundle();
		b.putString("tap_year", day.mYear + "");
		b.putString("tap_month", day.mMonth.GetValues() + "");
		b.putString("tap_day", day.nDay + "");
		((BaseActivity) getContext()).gotoPager(AppointDateFragment.class, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidth = MeasureSpec.getSize(widthMeasureSpec);
		int nHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(nWidth, nHeight);
		int nCellWidth = nWidth / COLUMN_NUMS;
		// Children get the row height minus the date strip, floored at 0. For example, 600 pixels
		// high with a 30-pixel strip gives 600/6-30 = 70.
		int nCellHeight = Math.max(nHeight / ROW_NUMS - mDateNumHeight, 0);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(nCellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(nCellHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0) {
			// The width is static, so whichever page is sized last sets it for every page.
			ITEM_CALENDAR_VIEW_WIDTH = w / COLUMN_NUMS;
			// Task names are shortened only once the cell width is known.
			fillDays();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int nCellWidth = (r - l) / COLUMN_NUMS;
		int nCellHeight = (b - t) / ROW_NUMS;
		for (int i = 0; i < getChildCount(); i++) {
			int nLeft = (i % COLUMN_NUMS) * nCellWidth;
			int nTop = (i / COLUMN_NUMS) * nCellHeight;
			// With 100x100 cells, child 9 is laid out at left 200, top 100 plus the strip, right
			// 300, bottom 200.
			getChildAt(i).layout(nLeft, nTop + mDateNumHeight, nLeft + nCellWidth, nTop + nCellHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDays == null) {
			return;
		}
		int nCellWidth = getWidth() / COLUMN_NUMS;
		int nCellHeight = getHeight() / ROW_NUMS;
		for (int i = 0; i < mDays.size() && i < ROW_NUMS * COLUMN_NUMS; i++) {
			CalendarDay day = mDays.get(i);
			int nLeft = (i % COLUMN_NUMS) * nCellWidth;
			int nTop = (i / COLUMN_NUMS) * nCellHeight;
			if (i == mPressPosition) {
				canvas.drawRect(nLeft, nTop, nLeft + nCellWidth, nTop + nCellHeight, mPressPaint);
			}
			// Today's colour wins over the month test; grid days from neighbouring months get the
			// third colour.
			if (day.isToday()) {
				mDatePaint.setColor(getResources().getColor(R.color.text_light_green));
			} else if (day.mYear == mMonth.mYear && day.mMonth == mMonth.mMonth) {
				mDatePaint.setColor(getResources().getColor(R.color.default_text_color));
			} else {
				mDatePaint.setColor(getResources().getColor(R.color.new_defaut_text_color));
			}
			// The baseline is set so the text's descent ends at the bottom of the strip, centred
			// across the cell.
			canvas.drawText(day.nDay + "", nLeft + nCellWidth / 2, nTop + mDateNumHeight - mDatePaint.getFontMetrics().descent, mDatePaint);
		}
	}

	/**
	 * groupClick gets the page index and the day position (0..41); showPre and showNext turn
	 * the month.
	 */
	public interface OnTurnCalendarListener {
		void groupClick(int groupPosition, int clickPosition);

		void showPre();

		void showNext();
	}
}
