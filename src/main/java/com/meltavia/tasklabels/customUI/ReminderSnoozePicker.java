/*
 * Shows a number wheel for the reminder snooze length, starting at the saved value. Every wheel
 * change is written to Preferences and passed to the listener as text.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.utils.Utils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Popup with a wheel of snooze minutes (1-200). Every change is saved and reported at once, like
 * HomePagePicker.
 */
public class ReminderSnoozePicker extends PopupWindow {

	private WheelView wvSnooze;

	private InterfaceManager.onReminderSnooze snoozeListener;

	public ReminderSnoozePicker(Context context, InterfaceManager.onReminderSnooze snoozeListener,
			int width) {
		super(context);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_repetition_pick, null);
		setContentView(view);
		// The listener is kept for the change callback that init sets up, so it must not be null.
		this.snoozeListener = snoozeListener;
		// Tablets use the given width, phones the full width.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (Utils.isTabletDevice()) {
			setWidth(width);
		} else {
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		init(context, view);
	}

	public void init(Context context, View view) {
		this.wvSnooze = (WheelView) view.findViewById(R.id.wvRepetionpick);
		// The tvColor view of this shared layout only closes the popup; the value is already saved
		// by then.
		view.findViewById(R.id.tvColor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The wheel covers 1 to 200, so item index i stands for i + 1 minutes.
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, 1, 200);
		adapter.setTextSize(18);
		this.wvSnooze.setViewAdapter(adapter);
		// The saved minutes map back to an index by subtracting one: 10 minutes selects index 9.
		this.wvSnooze.setCurrentItem(Preferences.getInstacne().getSnozeMinutes() - 1);
		this.wvSnooze.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue and adds one, so index 0
				// saves and reports 1 minute.
				int minutes = wvSnooze.getCurrentItem() + 1;
				Preferences.getInstacne().setSnoozeMinutes(minutes);
				snoozeListener.refreshReminderSnooze(String.valueOf(minutes));
			}
		});
	}
}
