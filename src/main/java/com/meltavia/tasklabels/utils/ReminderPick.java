/*
 * Shows a popup that picks a reminder offset with four wheels. One wheel picks the unit (none,
 * minutes, hours or days), and three digit wheels pick the hundreds, tens and ones of the amount.
 * The constructor inflates and sizes the popup, then init seeds every wheel from the given type
 * and number, splitting the number into digits with getNumValue. Every wheel change rebuilds a
 * display string in getResultValue and passes it to the listener's refreshReminder, so the caller
 * receives text rather than the separate numbers. The two inner adapters colour the entry at each
 * wheel's starting index.
 */
package com.meltavia.tasklabels.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.app.InterfaceManager;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ReminderPick extends PopupWindow{

	private WheelView wvReminder;

	private WheelView wvHundred;
	private WheelView wvTen;
	private WheelView wvOne;

	private TextView tvClose;

	private Context context;
	private Resources resource;

	private InterfaceManager.OnReminderListener reminderLisetener;

	public ReminderPick(Context context, InterfaceManager.OnReminderListener reminderLisetener, int pWidth,
						int reminderType, int reminderDay)
	{
		super(context,null,R.style.Theme_Transparent);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_reminder_pick, null);
		this.setContentView(view);

		resource = context.getResources();
		this.reminderLisetener = reminderLisetener;

		// Height always wraps the content. On a tablet the width comes from the caller's pWidth,
		// while on a phone the popup spans the full width.
		if(Utils.isTabletDevice())
		{
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setWidth(pWidth);
		}else{
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// Must run after setContentView, because init looks up the wheels inside the inflated
		// view.
		init(view,reminderType,reminderDay);
	}
	public void init(View view, int reminderType, int reminderDay)
	{
		wvReminder = (WheelView) view.findViewById(R.id.wvReminder);

		wvHundred = (WheelView) view.findViewById(R.id.wvHundred);
		wvTen = (WheelView) view.findViewById(R.id.wvTen);
		wvOne = (WheelView) view.findViewById(R.id.wvOne);

		// The close label only dismisses the popup and makes no final callback; the listener has
		// already been updated on every wheel change.
		tvClose = (TextView) view.findViewById(R.id.tvColor);

		String strNone = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_None");
		String strMinute = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_ttv_nor_mins");
		String strHour = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_ttv_nor_hours");
		String strDay = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_ttv_nor_days");
		// Array order fixes the unit wheel's indices: 0 none, 1 minutes, 2 hours, 3 days.
		// getResultValue builds the same array and indexes it by wheel position, so the two must
		// stay in step.
		String arrReminder[] = {strNone,strMinute,strHour,strDay};

		String strClose = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_close");
		tvClose.setText(strClose);

		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String strValue = getResultValue();
				reminderLisetener.refreshReminder(strValue);
			}
		};
		// Shared by the three digit wheels. Turning a digit to non-zero while the unit is none
		// moves the unit wheel to index 2 (hours), so a number is not hidden behind none.
		OnWheelChangedListener numchangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int index = wheel.getCurrentItem();
				if(index != 0 && wvReminder.getCurrentItem() == 0){
					wvReminder.setCurrentItem(2);
				}
				String strValue = getResultValue();
				reminderLisetener.refreshReminder(strValue);
			}
		};

		// Types 0 to 3 map to the same wheel index, and any other value falls back to 0 (none).
		int currentRemiderType = getCurrentItem(reminderType);
		wvReminder.setViewAdapter(new DateArrayAdapter2(context, arrReminder, currentRemiderType));
		wvReminder.setCurrentItem(currentRemiderType);
		wvReminder.addChangingListener(changedListener);

		// For reminderDay 125 the wheels start at hundred 1, ten 2, one 5. For 1234 only the last
		// three digits are kept: 2, 3, 4.
		int currentHundred = getNumValue(reminderDay,3);
		wvHundred.setViewAdapter(new NumericAdapter(context, 0,9, currentHundred));
		wvHundred.setCurrentItem(currentHundred);
		wvHundred.addChangingListener(numchangedListener);

		int currentTen = getNumValue(reminderDay,2);
		wvTen.setViewAdapter(new NumericAdapter(context, 0,9, currentTen));
		wvTen.setCurrentItem(currentTen);
		wvTen.addChangingListener(numchangedListener);

		int currentOne = getNumValue(reminderDay,1);
		wvOne.setViewAdapter(new NumericAdapter(context, 0,9, currentOne));
		wvOne.setCurrentItem(currentOne);
		wvOne.addChangingListener(numchangedListener);
	}
	private String getResultValue()
	{
		String strNone = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_None");
		String strMinute = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_ttv_nor_mins");
		String strHour = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_ttv_nor_hours");
		String strDay = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_ttv_nor_days");
		String arrReminder[] = {strNone,strMinute,strHour,strDay};


		int hundred = wvHundred.getCurrentItem();
		int ten = wvTen.getCurrentItem();
		int one = wvOne.getCurrentItem();

		int remiderType = wvReminder.getCurrentItem();

		String hourValue = arrReminder[remiderType];

		String resultStr = "";
		// Leading zeros are dropped: wheels 0, 4, 7 give "47", and all zeros give "0". With hours
		// selected the result becomes "47" plus a space and the hours label.
		if(hundred != 0)
		{
			resultStr = String.valueOf(hundred) + String.valueOf(ten)+String.valueOf(one);
		}else if(ten !=0)
		{
			resultStr = String.valueOf(ten) + String.valueOf(one);
		}else if(one !=0)
		{
			resultStr = String.valueOf(one);
		}else{
			resultStr = "0";
		}
		// The match is made on the label text, not the index. When it matches the none label, the
		// digits are discarded and only that label is returned.
		if(hourValue.equals(strNone))
		{
			resultStr = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_None");
		}else{
			resultStr = resultStr+ " " + hourValue;
		}


		return resultStr;
	}
	/**
	 * 获取数字数组的某一位的值
	 * @param place 1为个位，2为十位,3为百位,类推
	 */
	private int getNumValue(int numValue,int place)
	{
		int result = 0;
		// Zero gives 0 for every place.
		if(numValue == 0)
		{
			result = 0;
		}else{
			String numValueStr = String.valueOf(numValue);
			// place counts characters from the end of the decimal string. For 125, place 2 takes
			// substring(1, 2), which is "2". If the number has fewer digits than place, the result
			// is 0. A place outside 1 to 3 leaves the whole string, so the full number is parsed
			// and returned.
			if(place == 1)
			{
				if(numValueStr.length()==1)
				{
					return Integer.parseInt(numValueStr);
				}
				numValueStr = numValueStr.substring(numValueStr.length() - 1, numValueStr.length());

			}else if(place == 2)
			{
				if(numValueStr.length()<=1)
				{
					return result;
				}
				numValueStr = numValueStr.substring(numValueStr.length() - 2, numValueStr.length()-1);
			}else if(place == 3)
			{
				if(numValueStr.length()<=2)
				{
					return result;
				}
				numValueStr = numValueStr.substring(numValueStr.length() - 3, numValueStr.length()-2);
			}
			result = Integer.parseInt(numValueStr);
		}
		return result;
	}

	private int getCurrentItem(int reminderType)
	{
		int result = 0;
		if(reminderType == 0)
		{
			result = 0;
		}else if(reminderType == 3)
		{
			result = 3;
		}else if(reminderType == 2)
		{
			result =2;
		}else if(reminderType == 1)
		{
			result = 1;
		}

		return result;
	}

	/**
	 * Colours the digit whose index equals the wheel's starting value. The highlight stays on that
	 * starting value and does not follow later selection changes.
	 */
	private class NumericAdapter extends NumericWheelAdapter
	{
		int currentItem;
		int currentValue;

		public NumericAdapter(Context context, int minValue, int maxValue,int currentValue)
		{
			super(context, minValue, maxValue);
			this.currentValue=currentValue;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Records the index being built so that configureTextView, called by the base getItem
		 * while it builds this view, can compare it against currentValue.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}


	/**
	 * Uses the same highlight scheme as NumericAdapter, applied to the unit labels.
	 */
	private class DateArrayAdapter2 extends ArrayWheelAdapter<String>
	{
		int currentItem;
		int currentValue;

		public DateArrayAdapter2(Context context, String[] items,int currentValue)
		{
			super(context, items);
			this.currentValue=currentValue;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.getText().toString();
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * currentItem must be set before the base call, because the base class configures the text
		 * view during that call.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
