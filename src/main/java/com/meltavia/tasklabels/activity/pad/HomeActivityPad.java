/*
 * Runs the tablet home screen. A left sidebar maps button ids to fragment classes, and the
 * configured home page opens at start. On creation it may also show a dialog listing today's
 * unchecked own and shared tasks, at most once per calendar day. Navigation flows from gotoPager
 * to goToViewById for sidebar-mapped classes, then to gotoPagerImp, and on to the base class or
 * showFragment, which puts the fragment in the left or right container by its declared position
 * and hides the others there. A storage bar shows item count against the task limit, and
 * non-premium taps on it open a buy dialog whose handler message 2 opens the premium dialog.
 */
package com.meltavia.tasklabels.activity.pad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.calrodor.bijibao.BdUtils;
import com.minetia.common.Constants;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.IDataCenter;
import com.minetia.tasklabels.R;
import com.meltavia.broadcast.DialogActivity;
import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.fragment.AddFragment;
import com.meltavia.tasklabels.fragment.BaseFragment;
import com.meltavia.tasklabels.fragment.CalendarFragment;
import com.meltavia.tasklabels.fragment.DefaultLabelsFragment;
import com.meltavia.tasklabels.fragment.FavoritesFragment;
import com.meltavia.tasklabels.fragment.HelpFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.fragment.ReadAndEditFragment;
import com.meltavia.tasklabels.fragment.SearchFragment;
import com.meltavia.tasklabels.fragment.SettingFragment;
import com.meltavia.tasklabels.fragment.SharedLabelsFragment;
import com.meltavia.tasklabels.fragment.TaskDetailFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class HomeActivityPad extends BaseActivityPad {

	private TaskLabelsApp myApp;
	/**
	 * Index into mListViewInfo of the selected sidebar entry; that entry's button stays disabled
	 * while selected and is re-enabled when another entry is chosen.
	 */
	private int mLastSelectIndex = 0;
	private ImageView ivLogo;

	private TextView tvMemory;
	private ProgressBar progressbarid;
	private ImageView imPremium;

	/**
	 * Pairs of sidebar view id and fragment class. A pair's position is the tag set on its button
	 * and read back in goToViewById. The help entry also holds SettingFragment, but goToViewById
	 * sends help to HelpFragment directly, and gotoPager's first-match search finds the settings
	 * entry before it.
	 */
	private ArrayList<Pair<Integer, Class<?>>> mListViewInfo = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	// refresh the storage progress bar
	@Override
	protected void refreshUI(boolean isFromLocal) {
		// The isFromLocal flag is ignored; every refresh just recomputes the storage bar.
		resetProgerBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Runs before initLeftSideBar, so a reminder launch navigates first and gotoDefaultPage
		// then opens the home page.
		getIntentFromAlert();
		startUpdateService();
		initLeftSideBar();
		registScreenEvent();
		ratting();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// to initialize all reminders
		DataManager.getInstance().resetAlarm();
		
		// An empty stored setting counts as enabled, for both the own-task and shared-task alerts.
		String showTodayAlert = Preferences.getInstacne().getAutoAlert();
		if(TextUtils.isEmpty(showTodayAlert)) {
			showTodayAlert = "on";
		}
		
		String showOtherToadyAlert = Preferences.getInstacne()
				.getOtherAutoAlert();
		if(TextUtils.isEmpty(showOtherToadyAlert)) {
			showOtherToadyAlert = "on";
		}
		
		long oldEndTimeLong = Preferences.getInstacne().getTodayEndTiming();

		if(TextUtils.isEmpty(String.valueOf(oldEndTimeLong))) {
			oldEndTimeLong = 0;
		}
		
		// The stored value is the end of the last day the dialog appeared. Example: shown at 09:00
		// stores that day's 23:59:59, so a 15:00 relaunch fails this test and the next day passes.
		if((showTodayAlert.equals("on") && System.currentTimeMillis() > oldEndTimeLong) || (showOtherToadyAlert.equals("on") && System.currentTimeMillis() > oldEndTimeLong)) {
			
			// to get Today due task
			Date d = new Date();
			// The day bounds are parsed in the device's default time zone; Locale.US only fixes
			// the digit format. A parse failure leaves both bounds at 0.
			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String todayDate = f1.format(d);
			String startTime = todayDate + (" 00:00:00");
			String endTime = todayDate + (" 23:59:59");
			Long todayStartTimeLong = 0L;
			Long todayEndTimeLong = 0L;
			try {
				todayStartTimeLong = f2.parse(startTime).getTime();
				todayEndTimeLong = f2.parse(endTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// These start as empty lists so the emptiness checks below work when a query is
			// skipped.
			ArrayList<Item> allMyItems = new ArrayList<Item>();
			ArrayList<Item> sharedItems = new ArrayList<Item>();
			
			if(showTodayAlert.equals("on") && System.currentTimeMillis() > oldEndTimeLong) {
				allMyItems = DataManager.getInstance().getToadyItemsByOrder(todayStartTimeLong, todayEndTimeLong, true);
			}
			
			if(showOtherToadyAlert.equals("on") && System.currentTimeMillis() > oldEndTimeLong) {
				// Same query as above with false, filling the shared list.
				sharedItems = DataManager.getInstance().getToadyItemsByOrder(todayStartTimeLong, todayEndTimeLong, false);
			}
			
			String dueMyMessage = "";
			boolean myFlag = false, shareFlag = false;
			if(!ObjectUtil.ListEmpty(allMyItems)) {
				int i = 1;
				for(Item item : allMyItems) {
					if(item.isChecked()) {
						continue;
					}
					if(i == 10) {
						dueMyMessage += "...\n";
						break;
					}
					
					String name = Utils_DEL.decodeSpecial(item.getItemSubject());
					if(name.length() > 20) {
						name = name.substring(0, 20) + "...";
					}
					dueMyMessage += (i++) + "." + name + "\n";
					// The flag is set only when a line was actually added, so a list of
					// all-checked items produces no heading.
					myFlag = true;
				}
			}
			
			// The localized heading is prefixed only when at least one own task was listed.
			if(myFlag) {
				String content = LanguagePreferences.getInstanse(getApplication()).getPreferenceStringValue("pub_todayalert_subtitle_my");
				dueMyMessage = content + dueMyMessage;
			}
			
			String dueShareMessage = "";
			if(!ObjectUtil.ListEmpty(sharedItems)) {
				int i = 1;
				for(Item item : sharedItems) {
					// Same rules as the own-task loop: checked items are skipped and at most nine
					// entries are listed.
					if(item.isChecked()) {
						continue;
					}
					if(i == 10) {
						dueShareMessage += "...\n";
						break;
					}
					String name = Utils_DEL.decodeSpecial(item.getItemSubject());
					if(name.length() > 20) {
						name = name.substring(0, 20) + "...";
					}
					dueShareMessage += (i++) + "." + name + "\n";
					shareFlag = true;
				}
			}
			
			if(shareFlag) {
				String content = LanguagePreferences.getInstanse(getApplication())
						.getPreferenceStringValue("pub_todayalert_subtitle_share");
				dueShareMessage = content + dueShareMessage;
			}
			
			String dueMessage = dueMyMessage+dueShareMessage;
			// Today's end time is saved only when a dialog is shown. A day with nothing due is
			// checked again on every launch that day.
			if(dueMessage.length()>0 && (myFlag || shareFlag)){
				todayAlertDialog = new OneBtnsDialog();
				
				String title = LanguagePreferences.getInstanse(getApplication()).getPreferenceStringValue("tdy_tsk_ttv_nor_title");
				String ok = LanguagePreferences.getInstanse(getApplication()).getPreferenceStringValue("pub_btn_nor_dismiss");
				todayAlertDialog.setTextInfo(title, dueMessage, ok, null, null);
				todayAlertDialog.show(getSupportFragmentManager(), "dialog");
				Preferences.getInstacne().setTodayEndTimng(todayEndTimeLong);
			}
		}

		ivLogo = (ImageView) findViewById(R.id.imgLogoID);
		ivLogo.setImageResource(Utils.getDrawableIdByName("logo_mini"));
		tvMemory = (TextView) findViewById(R.id.tvMemory);
		progressbarid = (ProgressBar) findViewById(R.id.progressbarid);
		imPremium = (ImageView) findViewById(R.id.imPremium);
		imPremium
				.setImageResource(Utils.getDrawableIdByName("premium_logo_v2__min_"));

		// Member type 2 hides the storage meter and shows the premium badge; the three click
		// handlers below open the buy dialog only for other types.
		if (Preferences.getInstacne().getMemberType() == 2) {
			tvMemory.setVisibility(View.INVISIBLE);
			progressbarid.setVisibility(View.INVISIBLE);
			imPremium.setVisibility(View.VISIBLE);
		} else {
			tvMemory.setVisibility(View.VISIBLE);
			progressbarid.setVisibility(View.VISIBLE);
			imPremium.setVisibility(View.GONE);
		}
		
		ivLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int memberType = Preferences.getInstacne().getMemberType();
				// Passing 2 selects the premium wording in ShowBuyDialog; the handler reacts to
				// message 2.
				if(memberType != 2)
					ShowBuyDialog(handler, 2);
			}
		});
		
		tvMemory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int memberType = Preferences.getInstacne().getMemberType();
				if(memberType != 2)
					ShowBuyDialog(handler, 2);
			}
		});
		
		progressbarid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int memberType = Preferences.getInstacne().getMemberType();
				if(memberType != 2)
					ShowBuyDialog(handler, 2);
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets getIntentFromAlert read the new extras instead of the launch
		// intent's.
		setIntent(intent);
		this.getIntentFromAlert();
	}

	private void setApiKeyLogin() {
		// Starts push only when not already bound, so repeated onStart calls do not rebind.
		if (!BdUtils.hasBind(getApplicationContext())) {
			// log in to the push service with the api key
			PushManager.startWork(getApplicationContext(),
					0,
					BdUtils.getMetaValue(this, "api_key"));
		}
	}

	@Override
	protected void onStart() {

		resetProgerBar();
		// One push service is chosen per app variant; onDestroy undoes the matching one.
		if (!Preferences.getInstacne().isBijiBaoApp()) {
			registerGCM();
		} else {
			setApiKeyLogin();
		}
		
		Log.v("AAAAA", "HomeActivityPad onStart");
		// The static reference is set on every start, before super.onStart.
		g_pHomeActivity = this;
		super.onStart();
	}

	/**
	 * An isArchive of 1 swaps in the archive title, message and a learn-more button. Any other
	 * value keeps the storage-member wording with a premium button. The handler is passed on to
	 * showPublicDialog.
	 */
	public void ShowBuyDialog(Handler handler, int isArchive) {
		String title = LanguagePreferences.getInstanse(this).getPreferenceStringValue("lmn_vw_ttv_mem");
		String content =LanguagePreferences.getInstanse(this).getPreferenceStringValue("lmn_vw_ttv_mem_msg");
		String back = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_close");
		String learnMore; 
		if(isArchive == 1){
			 learnMore = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_Learn_More");
			 title = LanguagePreferences.getInstanse(this).getPreferenceStringValue("st_ttv_title_nonmember_archive");
			 content =LanguagePreferences.getInstanse(this).getPreferenceStringValue("st_ttv_msg_nonmember_archive");
		}else{
			 learnMore = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_premium");
		}
		showPublicDialog(title, content, back, learnMore,handler);
	}

	public void resetProgerBar() {
		IDataCenter.BageInfo bageInfo = DataManager.getInstance().getAllBageInfo();
		int sum = Preferences.getInstacne().getTaskLimit();
		if (sum == 0) {
			progressbarid.setProgress(0);
		} else {
			// Multiplies before dividing so integer division keeps precision. Example: max 100, 45
			// items, limit 150 gives 4500/150 = 30. A zero limit is handled above to avoid
			// division by zero.
			int progerssValue = progressbarid.getMax() * bageInfo.nAllItemNums / sum;
			progressbarid.setProgress(progerssValue);
		}
	}

	/**
	 * Built only once, so gotoPager can call it repeatedly, even before initLeftSideBar.
	 */
	private void initViewInfos() {

		if (mListViewInfo == null) {
			mListViewInfo = new ArrayList<Pair<Integer, Class<?>>>();

			mListViewInfo.add(new Pair<Integer, Class<?>>(
					R.id.leftDefaultId,
					DefaultLabelsFragment.class));

			mListViewInfo.add(new Pair<Integer, Class<?>>(
					R.id.leftListId,
					LableListFragment.class));

			mListViewInfo.add(new Pair<Integer, Class<?>>(
					R.id.leftFavoriteId,
					FavoritesFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(
					R.id.leftCanceldarId,
					CalendarFragment.class));

			mListViewInfo.add(new Pair<Integer, Class<?>>(
					R.id.leftShareId,
					SharedLabelsFragment.class));

			mListViewInfo.add(new Pair<Integer, Class<?>>(
					R.id.leftGroupId,
					GroupListFragment.class));

			mListViewInfo.add(new Pair<Integer, Class<?>>(
					R.id.leftaddId,
					AddFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(
					R.id.leftSearchId,
					SearchFragment.class));
			mListViewInfo.add(new Pair<Integer, Class<?>>(
					R.id.leftSettingId,
					SettingFragment.class));

			mListViewInfo.add(new Pair<Integer, Class<?>>(R.id.leftHelpId,
					SettingFragment.class));
		}
	}

	/**
	 * Gives every sidebar button one shared listener and its list index as tag. gotoDefaultPage
	 * must run after the loop because goToViewById reads those tags.
	 */
	public void initLeftSideBar() {

		initViewInfos();
		View.OnClickListener leftSideBarOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favorites shows its usage hint before navigating.
				if(v.getId() == R.id.leftFavoriteId)
					showToast();
				goToViewById(v.getId(), null);
			}
		};

		for (int i = 0; i < mListViewInfo.size(); i++) {
			findViewById(mListViewInfo.get(i).first)
					.setOnClickListener(leftSideBarOnClickListener);
			findViewById(mListViewInfo.get(i).first).setTag(
					Integer.valueOf(i));
			findViewById(mListViewInfo.get(mLastSelectIndex).first)
					.setEnabled(true);
		}
		
		gotoDefaultPage();
		
		TextView tvMemory = (TextView) findViewById(R.id.tvMemory);
		String accountStorage = LanguagePreferences
				.getInstanse(getApplicationContext())
				.getPreferenceStringValue("lmn_vw_ttv_mem");
		tvMemory.setText(accountStorage);
	}

	public void gotoDefaultPage() {

		// Type 0 opens the list page, 1 favorites and 2 calendar; any other value opens nothing.
		// performClick goes through the sidebar listener, so the favorites hint can appear here
		// too.
		int nType = Preferences.getInstacne().getHomePageType();
		if (nType == 0) {
			findViewById(R.id.leftListId).performClick();
		} else if (2 == nType) {
			findViewById(R.id.leftCanceldarId).performClick();
		} else if (1 == nType) {
			findViewById(R.id.leftFavoriteId).performClick();
		}
	}

	/**
	 * The base class gets the first chance to handle the class. Otherwise Fragment subclasses are
	 * shown by class name, and anything else returns false.
	 */
	public boolean gotoPagerImp(Class<?> pagerClass, Bundle bundle) {
		boolean bResult;
		if (super.gotoPager(pagerClass, bundle)) {
			bResult = true;
		} else if (Fragment.class.isAssignableFrom(pagerClass) == true) {
			bResult = showFragment(pagerClass.getName(), bundle);
		} else {
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Disables the tapped button to block repeated taps. Add, settings and help open popups
	 * anchored at their button and re-enable it after 200 ms. Other entries switch the main
	 * content and return false, because their navigation result is not kept.
	 */
	public boolean goToViewById(Integer resId, Bundle bundle) {

		boolean bResult = false;
		final View v = findViewById(resId);
		v.setEnabled(false);
		if (R.id.leftaddId == v.getId()) {
			// add dialog
			initPopupBaseRect(findViewById(R.id.leftaddId));
			// The add popup is placed to the right of its button.
			AddFragment.g_ShowPlaceType = PopupViewGroup.ShowPlaceType.RIGHT;
			bResult = gotoPagerImp(AddFragment.class, bundle);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.leftaddId).setEnabled(true);
				}
			}, 200);
		} else if (R.id.leftSettingId == v.getId()) {
			// setting dialog
			initPopupBaseRect(findViewById(R.id.leftSettingId));
			bResult = gotoPagerImp(SettingFragment.class, bundle);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.leftSettingId).setEnabled(true);
				}
			}, 200);
		} else if (R.id.leftHelpId == v.getId()) {
			// help dialog
			initPopupBaseRect(findViewById(R.id.leftHelpId));
			bResult = gotoPagerImp(HelpFragment.class, bundle);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.leftHelpId).setEnabled(true);
				}
			}, 200);
		} else {
			// The tag is the list index set in initLeftSideBar.
			int nGoToIndex = (Integer) v.getTag();

			boolean isNeedNeedRequestLayout = false;

			RelativeLayout leftFrame = (RelativeLayout) findViewById(R.id.leftRelayoutId);
			FrameLayout rightFrame = (FrameLayout) findViewById(R.id.rightFragmentId);
			// Calendar widens the left pane to 5:2 against the right. Every other entry uses 2:5
			// and hides the today image.
			if (v.getId() == R.id.leftCanceldarId) {
				LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) leftFrame
						.getLayoutParams();
				loparams.weight = 5;
				LinearLayout.LayoutParams loparams1 = (LinearLayout.LayoutParams) rightFrame
						.getLayoutParams();
				loparams1.weight = 2;
				isNeedNeedRequestLayout = true;
			} else {
				findViewById(R.id.imageTodayId).setVisibility(View.INVISIBLE);
				LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) leftFrame
						.getLayoutParams();
				loparams.weight = 2;
				LinearLayout.LayoutParams loparams1 = (LinearLayout.LayoutParams) rightFrame
						.getLayoutParams();
				loparams1.weight = 5;
				isNeedNeedRequestLayout = true;
			}

			// Re-enables the previously selected button. The newly selected one stays disabled as
			// its selected state, including when the same entry is tapped again.
			if (mLastSelectIndex != nGoToIndex) {
				findViewById(mListViewInfo.get(mLastSelectIndex).first)
						.setEnabled(true);
				mLastSelectIndex = nGoToIndex;
			}
			gotoPagerImp(mListViewInfo.get(nGoToIndex).second, bundle);
			// The weights were changed on the existing LayoutParams objects, so a layout pass must
			// be requested for them to take effect.
			if (isNeedNeedRequestLayout) {
				leftFrame.requestLayout();
				rightFrame.requestLayout();
			}
		}
		return bResult;
	}

	/**
	 * A class whose simple name matches a sidebar entry goes through the button path, so selection
	 * and pane weights update too; the first match wins. Other classes go straight to
	 * gotoPagerImp.
	 */
	@Override
	public boolean gotoPager(Class<?> pagerClass, Bundle bundle) {
		boolean flag = false;
		initViewInfos();
		for (int i = 0; i < mListViewInfo.size(); i++) {
			Pair<Integer, Class<?>> pair = mListViewInfo.get(i);
			if (pagerClass.getSimpleName().equals(pair.second.getSimpleName())) {
				flag = goToViewById(pair.first, bundle);
				return flag;
			}
		}

		flag = gotoPagerImp(pagerClass, bundle);
		return flag;
	}

	@Override
	public void onBackPressed() {

		// Flushes pending commits first; showFragment commits asynchronously, so the count would
		// otherwise be stale.
		getSupportFragmentManager().executePendingTransactions();
		int nBackStackNums = getSupportFragmentManager()
				.getBackStackEntryCount();
		// With an empty back stack, back asks to exit instead of finishing directly.
		if (nBackStackNums == 0) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Fetches the fragment by class name and picks the left or right container from its declared
	 * position; with neither position nResId stays 0. Adds the fragment if needed and hides
	 * visible BaseFragments in the same position. The transaction is not put on the back stack, so
	 * back does not undo a switch.
	 */
	public boolean showFragment(String name, Bundle bundle) {
		BaseFragment newFragment = getFragmentByName(name);
		int nResId = 0;
		Constants.PAD_FRAGMENT_UI_POSITION enCurFragmentPosition = newFragment
				.getFragmentPadUIPostion();
		if (enCurFragmentPosition == Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION) {
			nResId = R.id.listFragmentId;
		} else if (enCurFragmentPosition == Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION) {
			nResId = R.id.rightFragmentId;
		}

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		
		if (!newFragment.isAdded()) {
			ft.add(nResId, newFragment, name);
		}
		
		List<Fragment> listFrgs = getSupportFragmentManager().getFragments();
		
		if(listFrgs != null) {
			for (Fragment fragment : listFrgs) {
				if((fragment != null) && (fragment!=newFragment) && (!fragment.isHidden())&& (fragment instanceof BaseFragment)) {
					BaseFragment baseFragment = (BaseFragment)fragment;
					if(baseFragment.getFragmentPadUIPostion() == enCurFragmentPosition) {
						// Hidden fragments stop receiving broadcasts; only the shown one is
						// switched back on below.
						baseFragment.setIsReceiveBroadcast(false);
						ft.hide(fragment);
					}
				}
			}
		}
		
		// Bundle
		if (bundle != null) {
			newFragment.setBundle(bundle);
		}
		ft.show(newFragment);
		// The commit may run after state is saved and executes later, so the calls below run
		// before the fragment is actually displayed.
		ft.commitAllowingStateLoss();

		// let the shown fragment receive broadcasts and refresh it
		newFragment.setIsReceiveBroadcast(true);
		// Left fragments refresh with their own clear decision and send their save broadcast.
		// Right fragments always get true for both arguments.
		if (Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION == enCurFragmentPosition) {
			newFragment.notifyBase(true,
					newFragment.isNeedClearData(newFragment
							.getIntentBroadCast()));
			newFragment.sendSaveBroadcast();
		} else if (Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION == enCurFragmentPosition) {
			newFragment.notifyBase(true, true);
		}
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unRegisterGCM();
		unRegistScreenEvent();
		// The Baidu unbind mirrors the variant check in onStart.
		if (Preferences.getInstacne().isBijiBaoApp()) {
			PushManager.unbind(getApplicationContext());
		}
	}

	/**
	 * Shows the drag hint only on the first three favorites openings. Example: stored counts 0, 1
	 * and 2 show it; at 3 it stops. The count is persisted through the app context.
	 */
	private void showToast() {
		PreferencesWrapper instanse = PreferencesWrapper.getInstanse(this);
		int showTimes = instanse.getPreferenceIntValue("favorites_page_open_time");
		
		if(showTimes < 3){
			String showText = LanguagePreferences.getInstanse(this).getPreferenceStringValue("fvrt_pg_txt_pressholddrag");
			Toast.makeText(this, showText, Toast.LENGTH_LONG).show();
			++showTimes;
			PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceIntValue("favorites_page_open_time", showTimes);
		}
	}
	
	OneBtnsDialog todayAlertDialog;
	OneBtnsDialog otherToadyAlertDialog;
	
	/**
	 * An empty or absent extra does nothing. The sentinel value opens the current item: the detail
	 * page when its owner is the logged-in user, otherwise the read-and-edit page. Any other text
	 * is shown as a message in DialogActivity in a new task.
	 */
	private void getIntentFromAlert(){
		if(getIntent() == null){
			return;
		}
		String bString = getIntent().getStringExtra("fromReminderDialog");
		if(TextUtils.isEmpty(bString) || bString.equals("")) {
			return;
		}
		if(bString.equals("fromReminderDialog")){
		
		if(DataManager.getInstance().getCurItem().getUserId().equals(Preferences.getInstacne().getUsername()))
			gotoPager(TaskDetailFragment.class, null);
		else
			gotoPager(ReadAndEditFragment.class, null);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, DialogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("message", bString);
			startActivity(intent);
		}
	}
	/**
	 * Built on the thread that constructs the activity and bound to its looper. Only message 2,
	 * sent by the buy dialog, is handled; it opens the premium dialog.
	 */
	private Handler handler = new Handler(){
		public void	handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Utils.showPermiumDialog(HomeActivityPad.this,false);
				break;
			}
		};
	};
	
}
