/*
 * Shows a popup wheel with three localized home screen choices and saves the chosen one as the
 * home page type. The wheel starts at the stored type. Each change writes the new index to
 * Preferences, passes the chosen text to the listener with an empty second argument, and records
 * the index in selectedIndex. On tablets the popup takes the given width; otherwise it fills the
 * parent width.
 */
package com.meltavia.tasklabels.customUI;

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
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.utils.Utils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class HomePagePicker extends PopupWindow {

	/**
	 * Shared by all instances and set only when the wheel changes, so it stays 0 until the first
	 * change.
	 */
	public static int selectedIndex = 0;
	private WheelView wvRep;
	private Context context;

	private InterfaceManager.OnRepetitionListener repListener;

	private Resources resources;

	public HomePagePicker(Context context, InterfaceManager.OnRepetitionListener repListener,
			int width) {
		super(context);
		this.context = context;
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_repetition_pick, null);
		setContentView(view);
		this.repListener = repListener;
		this.resources = context.getResources();
		if (Utils.isTabletDevice()) {
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setWidth(width);
		} else {
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		init(view);
	}

	public void init(View view) {
		this.wvRep = (WheelView) view.findViewById(R.id.wvRepetionpick);
		final String labelsStr = LanguagePreferences.getInstanse(context)
				.getPreferenceStringValue("st_default_home_screen_0");
		final String calendarStr = LanguagePreferences.getInstanse(context)
				.getPreferenceStringValue("st_default_home_screen_1");
		final String favoritesStr =LanguagePreferences.getInstanse(context)
				.getPreferenceStringValue("st_default_home_screen_2");
		// Used both as the starting wheel item and as the highlighted item, so it must be 0, 1 or
		// 2 to index reps.
		int index = Preferences.getInstacne().getHomePageType();
		final String[] reps = new String[] { labelsStr, calendarStr, favoritesStr };
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item and maps it to its text in reps.
				int index = wvRep.getCurrentItem();
				String result = reps[index];
				Preferences.getInstacne().setHomePageType(index);
				repListener.refreshRepetion(result, "");
				selectedIndex = index;
			}
		};
		this.wvRep.setViewAdapter(new DateArrayAdapter2(this.context, reps,
				index));

		this.wvRep.setCurrentItem(index);
		this.wvRep.addChangingListener(listener);
	}

	/**
	 * Adapter for the home page options
	 */
	private class DateArrayAdapter2 extends ArrayWheelAdapter<String> {
		// Current value & item being configured
		int currentValue;
		/**
		 * Set by getItem so configureTextView can tell whether the view being set up is the
		 * highlighted one.
		 */
		int currentItem;

		public DateArrayAdapter2(Context context, String[] items, int current) {
			super(context, items);
			// The highlight stays on the item stored when the picker opened; later wheel changes
			// don't move it.
			this.currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (this.currentItem == this.currentValue) {
				// Opaque blue text marks the starting choice.
				view.setTextColor(0xFF0000F0);
			}
			String text = view.getText().toString();
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			this.currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
