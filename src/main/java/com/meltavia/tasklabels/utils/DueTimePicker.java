/*
 * Inflates and sizes the popup, then init fills three wheels from dueTime and keeps firstDay. One
 * shared listener on all three wheels calls refreshDueTime, which turns the date index back into a
 * day counted from firstDay and pushes both strings to the listener. The choice lives only in the
 * wheels' current items; closing the popup reports nothing more.
 */
package com.meltavia.tasklabels.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.app.InterfaceManager;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * The due time popup of the task screens: a date wheel (first "no due date", then a year either
 * side of the due date, or of today when there is none), an hour wheel and a minute wheel. Every
 * turn reports the date in the system date format and the time as "HH:mm <weekday>", or "" for
 * both when no due date is chosen.
 */
public class DueTimePicker extends PopupWindow {

	/**
	 * Days listed before and after the centre day; 365 gives 732 date items, counting the
	 * no-due-date item.
	 */
	private static final int DAYS_EACH_SIDE = 365;

	private Context context;
	private InterfaceManager.OndueTimePickerListener dueTimeListener;
	private WheelView wvDate;
	private WheelView wvHour;
	private WheelView wvMinute;
	/**
	 * Midnight of the day shown at date index 1, set by init and read by refreshDueTime.
	 */
	private Calendar firstDay;

	public DueTimePicker(Context context, long dueTime, InterfaceManager.OndueTimePickerListener listener, int pWidth) {
		super(context, null, R.style.Theme_Transparent);
		this.context = context;
		this.dueTimeListener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_due_time_pick, null);
		setContentView(view);

		// Tablets use the caller's width for the popup; other devices span the full width.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (Utils.isTabletDevice()) {
			setWidth(pWidth);
		} else {
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		init(view, dueTime);
	}

	private void init(View view, long dueTime) {
		wvDate = (WheelView) view.findViewById(R.id.wvDate);
		wvHour = (WheelView) view.findViewById(R.id.wvHour);
		wvMinute = (WheelView) view.findViewById(R.id.wvMinute);
		TextView tvClose = (TextView) view.findViewById(R.id.tvColor);
		tvClose.setText(LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_close"));
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Calendar due = Calendar.getInstance();
		// 0 means no due date; due then stays at now, so the hour and minute wheels start at the
		// current time.
		if (dueTime != 0) {
			due.setTimeInMillis(dueTime);
		}
		// Cleared to midnight before stepping back, so adding whole days keeps every entry at the
		// start of its day.
		firstDay = (Calendar) due.clone();
		firstDay.set(Calendar.HOUR_OF_DAY, 0);
		firstDay.set(Calendar.MINUTE, 0);
		firstDay.set(Calendar.SECOND, 0);
		firstDay.set(Calendar.MILLISECOND, 0);
		firstDay.add(Calendar.DATE, -DAYS_EACH_SIDE);

		// Index 0 is the no-due-date item and index i is firstDay plus i-1 days, so 365 days each
		// side needs 732 slots.
		String[] dates = new String[DAYS_EACH_SIDE * 2 + 2];
		dates[0] = LanguagePreferences.getInstanse(context).getPreferenceStringValue("tsk_dtl_noduedate");
		Calendar day = (Calendar) firstDay.clone();
		for (int i = 1; i < dates.length; i++) {
			dates[i] = Utils.getSystemFormatDate().format(day.getTime()) + " " + getWeek(day);
			day.add(Calendar.DATE, 1);
		}
		wvDate.setViewAdapter(new ArrayWheelAdapter<String>(context, dates));
		// Index 366 is firstDay plus 365 days, the due date's own day.
		wvDate.setCurrentItem(dueTime == 0 ? 0 : DAYS_EACH_SIDE + 1);
		wvHour.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
		wvHour.setCurrentItem(due.get(Calendar.HOUR_OF_DAY));
		wvMinute.setViewAdapter(new NumericWheelAdapter(context, 0, 59));
		wvMinute.setCurrentItem(due.get(Calendar.MINUTE));

		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshDueTime();
			}
		};
		// The listeners are added after the wheels are placed, so the starting positions are not
		// reported.
		wvDate.addChangingListener(changedListener);
		wvHour.addChangingListener(changedListener);
		wvMinute.addChangingListener(changedListener);
	}

	private void refreshDueTime() {
		int dateIndex = wvDate.getCurrentItem();
		// Index 0 clears both strings without reading the hour and minute wheels.
		if (dateIndex == 0) {
			dueTimeListener.refreshDueDate("");
			dueTimeListener.refreshDueTime("");
			return;
		}
		Calendar day = (Calendar) firstDay.clone();
		// Same mapping as init, so index 366 gives firstDay plus 365 days.
		day.add(Calendar.DATE, dateIndex - 1);
		// The numeric adapters start at 0, so each wheel's item index is the hour or minute
		// itself.
		int hour = wvHour.getCurrentItem();
		int minute = wvMinute.getCurrentItem();
		dueTimeListener.refreshDueDate(Utils.getSystemFormatDate().format(day.getTime()));
		dueTimeListener.refreshDueTime(Utils.addZero(String.valueOf(hour)) + ":" + Utils.addZero(String.valueOf(minute))
				+ " " + getWeek(day));
	}

	private String getWeek(Calendar calendar) {
		String[] keys = { "pub_ttv_nor_6sun", "pub_ttv_nor_0mon", "pub_ttv_nor_1Tue", "pub_ttv_nor_2wed",
				"pub_ttv_nor_3thu", "pub_ttv_nor_4fri", "pub_ttv_nor_5sat" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes keys, which
		// begins with the Sunday key.
		return LanguagePreferences.getInstanse(context).getPreferenceStringValue(
				keys[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
	}
}
