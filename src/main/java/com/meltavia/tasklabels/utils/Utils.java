package com.meltavia.tasklabels.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.minetia.commom.membership.ServerConnection;
import com.minetia.common.Utils_DEL;
import com.minetia.core.util.NetUtil;
import com.minetia.tasklabels.utils.LUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static helpers of the app. Where Utils_DEL (the older copy of these helpers) has the same member,
 * it is called.
 */
public class Utils {

	/**
	 * Left by showNewNextDueTime: the next due date in getSystemFomat form ("date#HH:mm"), or ""
	 * for a task that doesn't repeat.
	 */
	public static String nextDueDate = "";

	/**
	 * Left by showNewNextDueTime: how many occurrences that are already past it skipped.
	 */
	public static int skippedOccurrences = 0;

	/**
	 * Whether a label made with AddLabelDialog also joins the favourites. Nothing sets it, so it
	 * stays false.
	 */
	public static boolean isCheck = false;

	/** The label icons in picker order (AddLabelDialog.getIconItem). */
	private static final String[] LABEL_ICONS = { "star", "box", "plane", "adjunct", "direction", "heart", "file",
			"light", "redflag", "chart2", "chart", "medal", "voice", "chart3", "point", "folder", "jingly", "earth",
			"groceries", "home", "pets", "tools", "garden", "shopping", "office" };

	/** 4102416000000 (2100-01-01) is stored for "no due date", as 0 is. */
	public static final long NO_DUE_TIME = 4102416000000L;

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static boolean isTabletDevice() {
		return Utils_DEL.isTabletDevice(TaskLabelsApp.getAppContext());
	}

	/**
	 * Id of the drawable named name (without extension), 0 when there is none.
	 */
	public static int getDrawableIdByName(String name) {
		Context context = TaskLabelsApp.getAppContext();
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getPXByDimenID(int id) {
		return TaskLabelsApp.getAppContext().getResources().getDimensionPixelSize(id);
	}

	public static int dip2px(float density, float dipValue) {
		return (int) (dipValue * density + 0.5f);
	}

	/**
	 * true for null or "".
	 */
	public static boolean strIsNull(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * time moved by amount units of the Calendar field (Calendar.DATE, MONTH, YEAR ...), in local
	 * time; a month or year step onto a day the month lacks lands on its last day.
	 */
	public static long getNewDueTime(int field, long time, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.add(field, amount);
		return calendar.getTimeInMillis();
	}

	/**
	 * Hint text for an input field.
	 */
	public static CharSequence getSpanString(String str) {
		return new SpannableString(str);
	}

	/**
	 * A label colour stored as "R,G,B,A" (AddLabelDialog.getColorBySixteen) as a colour int.
	 */
	public static int getColorByString(String color) {
		int[] argb = stringToColorInt(color);
		return Color.argb(argb[3], argb[0], argb[1], argb[2]);
	}

	/**
	 * "R,G,B,A" as {R, G, B, A}.
	 */
	public static int[] stringToColorInt(String color) {
		String[] parts = color.split(",");
		int[] result = new int[4];
		for (int i = 0; i < result.length; i++) {
			result[i] = Integer.parseInt(parts[i].trim());
		}
		return result;
	}

	/**
	 * The system date format (Settings.System.DATE_FORMAT) as a SimpleDateFormat pattern.
	 */
	public static String getSystemDateString(String sysformat) {
		return sysformat;
	}

	private static String getSystemDatePattern() {
		String sysformat = Settings.System.getString(TaskLabelsApp.getAppContext().getContentResolver(),
				Settings.System.DATE_FORMAT);
		if (TextUtils.isEmpty(sysformat)) {
			return "yyyy-MM-dd";
		}
		return getSystemDateString(sysformat);
	}

	/**
	 * The system date format, e.g. "yyyy-MM-dd".
	 */
	public static SimpleDateFormat getSystemFormatDate() {
		return new SimpleDateFormat(getSystemDatePattern(), LUtil.setLocale());
	}

	/**
	 * Date and time as the task screens show and parse them: the system date format, "#", then
	 * "HH:mm", e.g. "2026-12-17#09:30".
	 */
	public static SimpleDateFormat getSystemFomat() {
		return new SimpleDateFormat(getSystemDatePattern() + "#HH:mm", LUtil.setLocale());
	}

	/**
	 * A date picked in the system date format, as the task screens show it; text that doesn't
	 * parse comes back unchanged.
	 */
	public static String dateByLocalFormat(String date, Context context) {
		SimpleDateFormat format = getSystemFormatDate();
		try {
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * The ring of a task: the time left until dueTime, 360 a day, negative once it is overdue
	 * (below -360 after a day). No due date gives 0.
	 */
	public static int pcvPercent(long dueTime) {
		if (dueTime == 0 || dueTime == NO_DUE_TIME) {
			return 0;
		}
		return (int) ((dueTime - System.currentTimeMillis()) * 360 / DAY_MILLIS);
	}

	/**
	 * The next due time of a task repeating as repeat ("D", "WD", "W", "ETW", "M", "MDW", "MSW",
	 * "Y") after dueTime: one step on, then further steps while that is still before now. Leaves
	 * the date in nextDueDate and the number of further steps in skippedOccurrences. Any other repeat leaves "".
	 */
	public static void showNewNextDueTime(String repeat, long dueTime, Context context) {
		skippedOccurrences = 0;
		nextDueDate = "";
		if (!isRepeat(repeat)) {
			return;
		}
		long now = System.currentTimeMillis();
		long next = getNextRepeatTime(repeat, dueTime);
		while (next < now) {
			next = getNextRepeatTime(repeat, next);
			skippedOccurrences++;
		}
		nextDueDate = getSystemFomat().format(new Date(next));
	}

	private static boolean isRepeat(String repeat) {
		return "D".equals(repeat) || "WD".equals(repeat) || "W".equals(repeat) || "ETW".equals(repeat)
				|| "M".equals(repeat) || "MDW".equals(repeat) || "MSW".equals(repeat) || "Y".equals(repeat);
	}

	/**
	 * One repeat step, as DataCenterByDB rolls reminders: a weekday task skips Saturday and Sunday,
	 * the monthly-by-weekday kinds keep the weekday's place in the month (Utils_DEL) and the time
	 * of day.
	 */
	private static long getNextRepeatTime(String repeat, long time) {
		if (repeat.equals("D")) {
			return getNewDueTime(Calendar.DATE, time, 1);
		} else if (repeat.equals("WD")) {
			long next = getNewDueTime(Calendar.DATE, time, 1);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(next);
			int day = c.get(Calendar.DAY_OF_WEEK);
			if (day == Calendar.SATURDAY) {
				next = getNewDueTime(Calendar.DATE, next, 2);
			} else if (day == Calendar.SUNDAY) {
				next = getNewDueTime(Calendar.DATE, next, 1);
			}
			return next;
		} else if (repeat.equals("W")) {
			return getNewDueTime(Calendar.DATE, time, 7);
		} else if (repeat.equals("ETW")) {
			return getNewDueTime(Calendar.DATE, time, 14);
		} else if (repeat.equals("M")) {
			return getNewDueTime(Calendar.MONTH, time, 1);
		} else if (repeat.equals("Y")) {
			return getNewDueTime(Calendar.YEAR, time, 1);
		}
		// MDW, MSW
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		Calendar next = Utils_DEL.getNextWeekandMonth(c);
		next.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
		next.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
		next.set(Calendar.SECOND, c.get(Calendar.SECOND));
		next.set(Calendar.MILLISECOND, c.get(Calendar.MILLISECOND));
		return next.getTimeInMillis();
	}

	/**
	 * Name of the label icon at index in picker order, e.g. 0 gives "star".
	 */
	public static String getDrawableName(int index) {
		return LABEL_ICONS[index];
	}

	/**
	 * The label icons in picker order.
	 */
	public static List<Drawable> initLabelIcon(Context context) {
		List<Drawable> icons = new ArrayList<Drawable>();
		for (String name : LABEL_ICONS) {
			icons.add(context.getResources().getDrawable(getDrawableIdByName(name)));
		}
		return icons;
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isConnected(context);
	}

	/**
	 * Asks the sync server (url, R.string.getUserInfoUrl) for the member behind token and, on
	 * success, stores its member type and limits (the reply carries UserInfoBean's fields). updateUser asks the server to update the member
	 * first. Blocks until the reply.
	 */
	public static void getUseInfoForRegister(String url, String token, boolean updateUser) {
		String data = "{\"status\":{\"membershipToken\":" + new Gson().toJson(token) + ",\"updateUser\":"
				+ (updateUser ? 1 : 0) + "}}";
		String response = new ServerConnection().connect(url, data, "POST", "json");
		try {
			JsonObject user = JsonParser.parseString(response).getAsJsonObject();
			if ("success".equals(user.get("errorCode").getAsString())) {
				Preferences pref = Preferences.getInstacne();
				pref.setMemberType(user.get("type").getAsInt());
				pref.setLabelLimit(user.get("labelLimit").getAsInt());
				pref.setTaskLimit(user.get("itemLimit").getAsInt());
			}
		} catch (Exception e) {
			Log.e("Utils", "getUseInfoForRegister: " + response);
		}
	}

	public static String decodeSpecial(String str) {
		return Utils_DEL.decodeSpecial(str);
	}

	public static Date StringToDate(String dateString, String format) {
		return Utils_DEL.StringToDate(dateString, format);
	}

	public static String dateFormat(String format, Date date) {
		return Utils_DEL.dateFormat(format, date);
	}

	public static String addZero(String str) {
		return Utils_DEL.addZero(str);
	}

	public static String getNextDueDay(String thisDueday, String flag) {
		return Utils_DEL.getNextDueDay(thisDueday, flag);
	}

	public static boolean isfourthWeekLast(Calendar cal) {
		return Utils_DEL.isfourthWeekLast(cal);
	}

	public static String weeknum(int weeknum) {
		return Utils_DEL.weeknum(weeknum);
	}

	public static boolean userNameMatcher(String name) {
		return Utils_DEL.userNameMatcher(name);
	}

	public static boolean getEmail(String line) {
		return Utils_DEL.getEmail(line);
	}

	/**
	 * The "become member" dialog: a monthly ("monthly3") or yearly ("yearly") subscription, bought
	 * through SubScriptionForAliPayActivity in the BijiBao flavour and SubScriptionActivity
	 * (Google Play) otherwise. The boolean is not used.
	 */
	public static void showPermiumDialog(final android.app.Activity activity, boolean isPad) {
		final android.app.Dialog dialog = new android.app.Dialog(activity, com.minetia.tasklabels.R.style.dialogOne);
		android.view.View view = android.view.LayoutInflater.from(activity).inflate(com.minetia.tasklabels.R.layout.premium_member_dialog, null);
		dialog.setContentView(view);
		view.findViewById(com.minetia.tasklabels.R.id.ivClose).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(com.minetia.tasklabels.R.id.tvPriceOne).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dialog.dismiss();
				startSubscription(activity, "monthly3");
			}
		});
		view.findViewById(com.minetia.tasklabels.R.id.tvPriceTwo).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dialog.dismiss();
				startSubscription(activity, "yearly");
			}
		});
		dialog.show();
	}

	/**
	 * An own task locked by the free limits was opened: Back, or Learn More for the premium dialog
	 * (the texts of TaskDetailFragment.TipToBuy).
	 */
	public static void tipToBuy(android.app.Activity activity) {
		com.minetia.core.util.LanguagePreferences lp = com.minetia.core.util.LanguagePreferences.getInstanse(activity);
		showBuyDialog(activity, lp.getPreferenceStringValue("lmn_vw_lockgroup_msg"), lp.getPreferenceStringValue("lmn_vw_ttv_mem_msg"),
				lp.getPreferenceStringValue("pub_btn_nor_back"), lp.getPreferenceStringValue("pub_Learn_More"));
	}

	/**
	 * A task of another user's shared label, locked by that user's free limits, was opened: only
	 * that user can lift the lock, so there is just OK.
	 */
	public static void tipOtherToBuy(android.app.Activity activity) {
		com.minetia.core.util.LanguagePreferences lp = com.minetia.core.util.LanguagePreferences.getInstanse(activity);
		new android.app.AlertDialog.Builder(activity)
				.setTitle(lp.getPreferenceStringValue("tsk_vw_sharedtask_lock_alert_title"))
				.setMessage(lp.getPreferenceStringValue("tsk_vw_sharedtask_lock_other_msg"))
				.setPositiveButton(lp.getPreferenceStringValue("pub_btn_nor_ok"), null)
				.show();
	}

	/**
	 * A new task was refused by the task limit: Close, or the premium dialog (the texts of
	 * AddTaskEditText.ShowBuyDialog).
	 */
	public static void beyondTaskLimit(android.app.Activity activity) {
		com.minetia.core.util.LanguagePreferences lp = com.minetia.core.util.LanguagePreferences.getInstanse(activity);
		showBuyDialog(activity, lp.getPreferenceStringValue("pub_LabelCount_MaxTitle"), lp.getPreferenceStringValue("pub_LabelCount_MaxMessage"),
				lp.getPreferenceStringValue("pub_close"), lp.getPreferenceStringValue("pub_premium"));
	}

	private static void showBuyDialog(final android.app.Activity activity, String title, String content, String back, String buy) {
		new android.app.AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(content)
				.setNegativeButton(back, null)
				.setPositiveButton(buy, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						showPermiumDialog(activity, false);
					}
				})
				.show();
	}

	private static void startSubscription(android.app.Activity activity, String subType) {
		android.content.Intent i;
		if (Preferences.getInstacne().isBijiBaoApp()) {
			i = new android.content.Intent(activity, com.meltavia.tasklabels.activitys2.SubScriptionForAliPayActivity.class);
		} else {
			i = new android.content.Intent(activity, com.meltavia.tasklabels.activitys2.SubScriptionActivity.class);
		}
		i.putExtra("sub_type", subType);
		activity.startActivity(i);
	}

	/**
	 * Schedules AlarmBroadCast at the nearest reminder time, carrying the tasks that remind then
	 * ("alarmList"); AlarmAlert calls this again after each alarm. No reminder cancels the alarm.
	 */
	public static void setAlarm(TaskLabelsApp app, android.app.AlarmManager am) {
		List<com.minetia.common.model.Item> items = com.minetia.datamanage.DataManager.getInstance()
				.getAlarmTimeList(Preferences.getInstacne().getTaskCreateTime());
		android.content.Intent intent = new android.content.Intent(app, com.meltavia.alert.AlarmBroadCast.class);
		if (items == null || items.isEmpty()) {
			am.cancel(android.app.PendingIntent.getBroadcast(app, 0, intent,
					android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
			return;
		}
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putSerializable("alarmList", new ArrayList<com.minetia.common.model.Item>(items));
		intent.putExtras(bundle);
		android.app.PendingIntent pi = android.app.PendingIntent.getBroadcast(app, 0, intent,
				android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
		am.set(android.app.AlarmManager.RTC_WAKEUP, items.get(0).getReminderTime(), pi);
		// logout (SettingFragment) cancels the alarms in piList
		if (!com.minetia.common.Constants.piList.contains(pi)) {
			com.minetia.common.Constants.piList.add(pi);
		}
	}

	/** A dialog whose show() opens the label editor for DataManager's current label (or a new one). */
	public static android.app.Dialog addLabelDialog(final android.support.v4.app.FragmentActivity activity, final boolean isNew) {
		return new android.app.Dialog(activity) {
			@Override
			public void show() {
				com.meltavia.dialog.AddLabelDialog dialog = new com.meltavia.dialog.AddLabelDialog(false);
				dialog.setIsNewLabel(isNew);
				dialog.show(activity.getSupportFragmentManager(), com.meltavia.dialog.AddLabelDialog.class.getName());
			}
		};
	}
}
