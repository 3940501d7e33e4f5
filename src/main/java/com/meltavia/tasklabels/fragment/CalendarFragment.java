/*
 * Shows a month calendar as a three-page carousel: a ViewFlipper holds three CalendarViewGroup
 * pages, and _calendar holds the month on screen. Button taps, turn callbacks from the pages and
 * the today button each move _calendar by a month and flip the ViewFlipper. createViewFlipper then
 * refills only the page that is not next to the shown one, so the page after the shown one holds
 * the next month and the page before it holds the previous month. onCreateView must run init and
 * initCalendar before refreshUIview or any turn, because those read the views they look up. On
 * tablets the phone toolbars are hidden, and refreshUIview also opens AppointDateFragment for the
 * tapped day or for today.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.minetia.common.Constants.PAD_FRAGMENT_UI_POSITION;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.CalendarViewGroup;
import com.meltavia.tasklabels.customUI.CalendarViewGroup.OnTurnCalendarListener;
import com.meltavia.tasklabels.customUI.PopupViewGroup.ShowPlaceType;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.meltavia.tasklabels.utils.CalendarUtils.DAY_TYPE;
import com.meltavia.tasklabels.utils.CalendarUtils.MONTH_TYPE;
import com.meltavia.tasklabels.utils.CalendarUtils.Month;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarFragment extends HomeFragment implements
		OnTurnCalendarListener {

	private TextView tvShowDate;
	private Button btnFormerMonth;
	private Button btnNextMonth;
	/**
	 * The month on screen; only its year and month are read. backToCurMonth replaces it with a
	 * fresh instance and the turn methods shift it by one month. Calendar.add rolls the year over,
	 * so December plus one month gives January of the next year.
	 */
	public Calendar _calendar = Calendar.getInstance();
	private ViewFlipper vf;
	private float lastY;
	private CalendarViewGroup calendarViewGroup0;
	private CalendarViewGroup calendarViewGroup1;
	private CalendarViewGroup calendarViewGroup2;
	private static final int SWIPE_MIN_DISTANCE = 150;
	/**
	 * Assigned as the flipper's view id in initCalendar, replacing the id it had in the layout.
	 */
	private static int VIEWFLIPPER_ID = 50;
	/**
	 * First column of the week header, and the start day passed to every page reset; set in
	 * onCreateView from the locale.
	 */
	private DAY_TYPE beginDay;
	private TextView tvWeek1;
	private TextView tvWeek2;
	private TextView tvWeek3;
	private TextView tvWeek4;
	private TextView tvWeek5;
	private TextView tvWeek6;
	private TextView tvWeek7;
	private RelativeLayout rlParent;
	private RelativeLayout rlBottom;
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}

	@Override
	public void onStart() {
		// Reads _calendar, so on a restart the today button again matches the month still on
		// screen.
		showOrHideTodayBtn();
		super.onStart();
	}

	@Override
	public void setIsReceiveBroadcast(boolean bIsReceive) {
		super.setIsReceiveBroadcast(bIsReceive);

	}

	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("clndr_vw_title");
		return title;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>>();
		// On tablets the list stays empty; init hides the phone toolbars there, and the activity's
		// own today image is used instead.
		if(!Utils.isTabletDevice()){
			arrList.add(createMoreMenuViewInfo());	
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>>();
		if(!Utils.isTabletDevice()){
			createHomePageRightTextViews(arrList,2);	
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>>();
		if(!Utils.isTabletDevice()){
			arrList.add(createAppLogoTextViewInfo());	
			// The icon's click handler is empty, so tapping it has no effect.
			if(Preferences.getInstacne().getMemberType() == 2){
				arrList.add(createViewInfo(1, Utils.getDrawableIdByName("premium_logo_v2__min_"), new OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				}));
			}
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>>();
		if(!Utils.isTabletDevice()){
			arrList.add(createSyncViewInfo());		
			arrList.add(createAddViewInfo(ShowPlaceType.TOP));
			// The today button is added under the drawable id, and showOrHideTodayBtn later finds
			// this view on phones by that same id.
			arrList.add(createViewInfo(1, R.drawable.today_button, new  OnClickListener() {
				@Override
				public void onClick(View view) {
					backToCurMonth();
				}
			}));
		}
		return arrList;
	}

	

	@Override
	protected void initFilterForUpdateUI() {
		// 新增item，删除item，更新item
		 addFilterForUpdateUI("NEW_ITEM", true);
		 addFilterForUpdateUI("DELETE_ITEM", true);
		 addFilterForUpdateUI("UPDATE_ITEM",
				 true);
		 addFilterForUpdateUI("SHOW_SHARED_ONCALENDAR_PAGE",
				 true);	
		
	}

	@Override
	protected int getLayoutId() {
		 return R.layout.calendar_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		Calendar c = Calendar.getInstance();
		// Only a Sunday-first locale starts the week on Sunday; every other first day, Saturday
		// included, falls back to Monday.
		boolean isFirstSunday = (c.getFirstDayOfWeek() == Calendar.SUNDAY);
	    if (isFirstSunday) {
	    	beginDay = DAY_TYPE.Sun;
	    }else{
	    	beginDay  = DAY_TYPE.Mon;
	    }
		// Kept for the base class; the views below are looked up from this same root.
		mBaseView = view;
		
		// On tablets the today control lives in the activity layout, so its click handler is wired
		// here rather than through the toolbar lists, which stay empty on tablets.
		if (Utils.isTabletDevice()) {
			getActivity().findViewById(R.id.imageTodayId).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					backToCurMonth();
				}
			});
		}

		// init must come first: it binds the month labels, buttons and week headers that
		// setTodayYear and initWeek later write to.
		init(view);
		initCalendar(view);
		return view;
	}

	private void showOrHideTodayBtn() {
		// The flag is true only when _calendar is in the current year and month, and the button is
		// then hidden. For example, today in month 3 with _calendar in month 2 of the same year
		// gives false, so the button shows.
		boolean bShowFlag = false;
		if (Calendar.getInstance().get(Calendar.YEAR) == _calendar
				.get(Calendar.YEAR)
				&& Calendar.getInstance().get(Calendar.MONTH) == _calendar
						.get(Calendar.MONTH)) {
			bShowFlag = true;
		}
		View view = null;
		// Tablets use the activity's image; phones use the toolbar view added under the
		// today_button drawable id.
		if (Utils.isTabletDevice()) {
			view = getActivity().findViewById(R.id.imageTodayId);
		}else{
			view = this.findViewById(R.drawable.today_button);
		}
		if (!bShowFlag) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}

	}

	public void initCalendar(View view) {
		vf = (ViewFlipper) view.findViewById(R.id.calendarViewFlipper);
		vf.setVisibility(View.VISIBLE);
		// 设置VF的id
		vf.setId(VIEWFLIPPER_ID);
		calendarViewGroup0 = (CalendarViewGroup) view
				.findViewById(R.id.calendarViewGroup0);
		calendarViewGroup1 = (CalendarViewGroup) view
				.findViewById(R.id.calendarViewGroup1);
		calendarViewGroup2 = (CalendarViewGroup) view
				.findViewById(R.id.calendarViewGroup2);
		// Must run after init. Each page reports to this listener with its index 0, 1 or 2. Page
		// 1, the middle one, is shown first, so a later createViewFlipper call with -1 fills all
		// three pages around it.
		calendarViewGroup0.setOnTurnCalendarListener(this, 0);
		calendarViewGroup1.setOnTurnCalendarListener(this, 1);
		calendarViewGroup2.setOnTurnCalendarListener(this, 2);
		// 默认设置为中间的calendarViewGroup
		
		vf.setDisplayedChild(1);
	}
	

	/**
	 * Refills pages after a flip. lastDisplayId is the page shown before the flip, or -1 for a
	 * rebuild. The new page already holds the right month, so only the third page, two steps away,
	 * is reset: with the month after _calendar on a forward flip, or the month before on a
	 * backward one. For example, a forward flip from page 2 to page 0 resets page 1 with
	 * laterMonth. With -1, all three pages are refilled only when page 1 is shown; on page 0 or 2
	 * none are reset and only the labels change.
	 */
	public void createViewFlipper(DAY_TYPE daySate,
			int lastDisplayId) {

		Month month = new Month();
		month.mYear = _calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 value that MONTH_TYPE
		// takes.
		month.mMonth = MONTH_TYPE.GetObject(_calendar.get(Calendar.MONTH) + 1);
		// 根据当前日历得到上个月
		Month formerMonth = CalendarUtils.getPreMonth(month);
		// 根据当前日历得到下个月
		Month laterMonth = CalendarUtils.getNextMonth(month);
		// 得到当前显示的CalendarViewGroup的id
		int currentDisplayId = vf.getDisplayedChild();
		// When page 0 is shown, page 1 is the next slot and page 2 the previous one, so coming
		// from 2 means a forward wrap and coming from 1 a backward step.
		if (currentDisplayId == 0) {
			if (lastDisplayId == 2) {
				calendarViewGroup1.resetDate(laterMonth,
						daySate);
			} else if (lastDisplayId == 1) {
				calendarViewGroup2.resetDate(formerMonth,
						daySate);
			}
		} else if (currentDisplayId == 1) {
			// In the middle, -1 is the full rebuild used by backToCurMonth and refreshUIview;
			// coming from 0 is a forward flip and coming from 2 a backward one.
			if(lastDisplayId == -1){
				calendarViewGroup0.resetDate(formerMonth,
						daySate);
				calendarViewGroup1.resetDate(month,
						daySate);
				calendarViewGroup2.resetDate(laterMonth,
						daySate);
			}else if (lastDisplayId == 0) {
				calendarViewGroup2.resetDate(laterMonth,
						daySate);
				
			} else if (lastDisplayId == 2) {
				calendarViewGroup0.resetDate(formerMonth,
						daySate);
				
			}
		} else {
			// When page 2 is shown, page 0 is the next slot and page 1 the previous one; coming
			// from 0 is a backward wrap and coming from 1 a forward step.
			if (lastDisplayId == 0) {
				calendarViewGroup1.resetDate(formerMonth,
						daySate);
			} else if (lastDisplayId == 1) {
				calendarViewGroup0.resetDate(laterMonth,
						daySate);
			}

		}

		// The title and the neighbour-month buttons are refreshed on every path, even when no page
		// was reset.
		setTodayYear(_calendar);
	}

	/*
	 * 设置对应的年与月
	 */
	public void setTodayYear(Calendar c) {
		int year = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		tvShowDate.setText(fullMonthString(mMonth) + " " + year);
		// The buttons name the neighbouring months and wrap at the year edge: month 1 gives 12 and
		// 2, and month 12 gives 11 and 1.
		int preM = mMonth - 1;
		int nextM = mMonth + 1;
		if (preM == 0) {
			preM = 12;
		}
		if (nextM == 13) {
			nextM = 1;
		}
		btnFormerMonth.setText(fullMonthString(preM));
		btnNextMonth.setText(fullMonthString(nextM));
	}

	/**
	 * Maps a month number from 1 to 12 to its localized name; any other value yields the empty
	 * string.
	 */
	public String fullMonthString(int mMonth) {
		String monthStr = "";
		switch (mMonth) {
		case 1:
			 monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh1");			
			break;
		case 2:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh2");
			
			break;
		case 3:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh3");
			break;
		case 4:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh4");
			break;
		case 5:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh5");
			break;
		case 6:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh6");
			break;
		case 7:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh7");
			break;
		case 8:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh8");
			break;
		case 9:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh9");
			break;
		case 10:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh10");
			break;
		case 11:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh11");
			break;
		case 12:
			monthStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh12");
			break;
		}
		return monthStr;
	}

	public void init(View view) {
			
			rlParent = (RelativeLayout)view.findViewById(R.id.custom_top_tool_bar_relativelayout_id);
			rlBottom = (RelativeLayout)view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
			btnFormerMonth = (Button) view.findViewById(R.id.formerMonth);
			// Tablets hide both phone toolbars, and the page then uses the activity's controls.
			if (Utils.isTabletDevice()) {
				rlParent.setVisibility(View.GONE);
				rlBottom.setVisibility(View.GONE);
			}
			btnNextMonth = (Button) view.findViewById(R.id.laterMonth);
			tvShowDate = (TextView) view.findViewById(R.id.todayYear);

			// Always hidden here, while initCalendar makes the flipper visible.
			View calendarView = view.findViewById(R.id.calendarView);
			calendarView.setVisibility(View.GONE);
			btnFormerMonth.setOnClickListener(preMonthListener);
			btnNextMonth.setOnClickListener(nextMonthListener);
			tvWeek1 = (TextView) view.findViewById(R.id.week1);
			tvWeek2 = (TextView) view.findViewById(R.id.week2);
			tvWeek3 = (TextView) view.findViewById(R.id.week3);
			tvWeek4 = (TextView) view.findViewById(R.id.week4);
			tvWeek5 = (TextView) view.findViewById(R.id.week5);
			tvWeek6 = (TextView) view.findViewById(R.id.week6);
			tvWeek7 = (TextView) view.findViewById(R.id.week7);
	}

	/**
	 * Fills the seven header cells starting from beginDay. Each cell adds 0 to 6 to the start
	 * value and subtracts 7 once the sum passes 7, which keeps every value in 1 to 7. For example,
	 * a start value of 2 gives 2, 3, 4, 5, 6, 7, 1.
	 */
	public void initWeek() {
		tvWeek1.setText(getWeekString(beginDay.GetValues()) + "");
		int week2 = beginDay.GetValues() + 1;
		if(week2 > 7){
			week2 = week2 - 7;
		}
		int week3 = beginDay.GetValues() + 2;
		if(week3 > 7){
			week3 = week3 - 7;
		}
		int week4 = beginDay.GetValues() + 3;
		if(week4 > 7){
			week4 = week4 - 7;
		}
		
		int week5 = beginDay.GetValues() + 4;
		if(week5 > 7){
			week5 = week5 - 7;
		}
		
		int week6 = beginDay.GetValues() + 5;
		if(week6 > 7){
			week6 = week6 - 7;
		}
		
		int week7 = beginDay.GetValues() + 6;
		
		if(week7 > 7){
			week7 = week7 - 7;
		}
		tvWeek2.setText(getWeekString(week2) + "");
		tvWeek3.setText(getWeekString(week3) + "");
		tvWeek4.setText(getWeekString(week4) + "");
		tvWeek5.setText(getWeekString(week5) + "");
		tvWeek6.setText(getWeekString(week6) + "");
		tvWeek7.setText(getWeekString(week7) + "");

	}

	/**
	 * Maps a day value from 1 to 7 to its localized name; any other value returns null.
	 */
	private String getWeekString(int interge) {
		String weekStr = null;
		switch (interge) {
		case 1:
			weekStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_6sun");
			break;
		case 2:
			weekStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_0mon");
			break;

		case 3:
			 weekStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_1Tue");
			break;
		case 4:
			weekStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_2wed");
			break;
		case 5:
			weekStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_3thu");
			break;
		case 6:
			weekStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_4fri");
			break;
		case 7:
			weekStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_5sat");
			break;

		}

		return weekStr;
	}

	/**
	 * 前一个月按钮点击事件监听
	 */
	private OnClickListener preMonthListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showPreMonth();
		}
	};

	/**
	 * Shows the middle page before the rebuild, because createViewFlipper refills all three pages
	 * for -1 only while page 1 is displayed. Both animations use calendar_back, and _calendar is
	 * reset to now.
	 */
	public void backToCurMonth() {
		vf.clearAnimation();
		vf.setOutAnimation(getActivity()
				.getApplicationContext(), R.anim.calendar_back);
		vf.setInAnimation(getActivity()
				.getApplicationContext(), R.anim.calendar_back);
		vf.setDisplayedChild(1);
		_calendar = Calendar.getInstance();
		createViewFlipper(beginDay, -1);
		showOrHideTodayBtn();
	}

	public void showNextMonth() {
		vf.clearAnimation();
		vf.setOutAnimation(getActivity()
				.getApplicationContext(), R.anim.calendar_up_out);
		vf.setInAnimation(getActivity()
				.getApplicationContext(), R.anim.calendar_down_in);
		// Read before showNext, so createViewFlipper can tell which page was left and which one to
		// refill.
		int currentDisplayId = vf.getDisplayedChild();
		vf.showNext();
		_calendar.add(Calendar.MONTH, 1); // 增加一个月
		setTodayYear(_calendar);
		createViewFlipper(beginDay, currentDisplayId);
		showOrHideTodayBtn();
	}

	/**
	 * Mirrors showNextMonth: showPrevious wraps from page 0 to page 2, and _calendar moves back
	 * one month, rolling the year back from January.
	 */
	public void showPreMonth() {
		vf.clearAnimation();
		vf.setInAnimation(getActivity()
				.getApplicationContext(), R.anim.calendar_up_in);
		vf.setOutAnimation(getActivity()
				.getApplicationContext(), R.anim.calendar_down_out);
		int currentDisplayId = vf.getDisplayedChild();
		vf.showPrevious();

		_calendar.add(Calendar.MONTH, -1); // 减去一个月
		setTodayYear(_calendar);
		createViewFlipper(beginDay, currentDisplayId);
		showOrHideTodayBtn();
	}

	/**
	 * 后一个月按钮点击事件监听
	 */
	private OnClickListener nextMonthListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showNextMonth();
		}
	};

	/**
	 * Entry points that lead to the same path as the month buttons.
	 */
	public void showNextPage() {
		showNextMonth();
	}

	public void showPrePage() {
		showPreMonth();
	}

	@Override
	public void groupClick(int groupPosition, int clickPosition) {
		// Sends the same group and position to all three pages, then remembers them so
		// refreshUIview on tablets can pick the day.
		calendarViewGroup0.press(groupPosition, clickPosition);
		calendarViewGroup1.press(groupPosition, clickPosition);
		calendarViewGroup2.press(groupPosition, clickPosition);
		groupClick = groupPosition;
		positionClick = clickPosition;
	}
	
	/**
	 * Turn callbacks from the pages; showNext passes through showNextPage but also ends in
	 * showNextMonth.
	 */
	@Override
	public void showPre() {
		showPreMonth();
	}

	@Override
	public void showNext() {
		showNextPage();
	}
	
	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		return true;
	}

	 /**
	  * Both stay -1 until a page reports a tap, and refreshUIview treats -1 in both as no
	  * selection.
	  */
	 private int groupClick = -1;
	 private int positionClick = -1;
	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		// initWeek runs before the rebuild, and after createViewFlipper each page is reset again
		// with no arguments.
		initWeek();
		createViewFlipper(beginDay, -1);
		vf.getDisplayedChild();
		calendarViewGroup0.resetDate();
		calendarViewGroup1.resetDate();
		calendarViewGroup2.resetDate();
		if (Utils.isTabletDevice()) {
			showOrHideTodayBtn();
			Calendar c = null;
			if(groupClick == -1 && positionClick == -1){//默认是今天
				c = Calendar.getInstance();
			}else{
				c = DataManager.getInstance().getCurrentCalendar();
			}
			// The chosen day is written back to DataManager and passed to AppointDateFragment as
			// year, month and day strings.
			Bundle b = new Bundle();
			b.putString("tap_year", c.get(Calendar.YEAR)+"");
			//tap_month从1～12月，Calendar默认从0开始
			b.putString("tap_month", (c.get(Calendar.MONTH) + 1)+"");
			b.putString("tap_day", c.get(Calendar.DATE)+"");
			DataManager.getInstance().setCurrentCalendar(c);
			((BaseActivity)getActivity()).gotoPager(AppointDateFragment.class, b);
		}
		
		return true;
	}
	
}
