/*
 * The app's main screen: a drawer layout with a left navigation fragment and a content frame where
 * pages are swapped in. onCreate starts the update service, registers screen events, wires both
 * drawers, shows the home page chosen in preferences, resets alarms, and then may show a
 * once-a-day dialog listing items due today. Navigation requests from the drawer and elsewhere go
 * through gotoPager, which falls back to showFragment to add, hide and show fragments in the
 * content frame. Push registration happens in onStart and is undone in onDestroy; the handler
 * reacts to messages from dialogs opened through showPublicDialog.
 */
package com.meltavia.tasklabels.activitys2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.calrodor.bijibao.BdUtils;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.broadcast.DialogActivity;
import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.GBDrawerLayout;
import com.meltavia.tasklabels.fragment.AllTaskFragment;
import com.meltavia.tasklabels.fragment.BaseFragment;
import com.meltavia.tasklabels.fragment.CalendarFragment;
import com.meltavia.tasklabels.fragment.DrawerLeftFragment;
import com.meltavia.tasklabels.fragment.DrawerRightFragment;
import com.meltavia.tasklabels.fragment.FavoritesFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity{

		 private GBDrawerLayout drawerLayout;
		 private TaskLabelsApp myApp;
		 AsyncTask<Void, Void, Void> mRegisterTask;
		 OneBtnsDialog otherToadyAlertDialog;
		 OneBtnsDialog todayAlertDialog;
		 /**
		  * Given to showPublicDialog by ShowBuyDialog. what 0 opens the all-tasks page, but only
		  * on tablets; what 2 shows the premium dialog with the tablet flag; any other code is
		  * ignored.
		  */
		 private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 0:
							if(Utils.isTabletDevice())//平板电脑界面跳转到笔记页面
							  gotoPager(AllTaskFragment.class,null);
							break;
						case 2:
							if(Utils.isTabletDevice()) {
								Utils.showPermiumDialog(HomeActivity.this, true);
							}else {
								Utils.showPermiumDialog(HomeActivity.this, false);
							}
							break;
					}
				}
			};
		 

	       
		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			
			startUpdateService();
			
			registScreenEvent();
			
			ratting();
			
		    initDrawerLayout();

			initDrawerLeft();
			
			goToHomeFragmemt();
			
			DataManager.getInstance().resetAlarm();
			
			// 今日到期任务提醒
			String showTodayAlert = Preferences.getInstacne().getAutoAlert();
			// An empty preference counts as "on", so both due-today alerts are enabled until the
			// user turns them off.
			if (TextUtils.isEmpty(showTodayAlert)) {
				showTodayAlert = "on";
			}
			String showOtherToadyAlert = Preferences.getInstacne().getOtherAutoAlert();
			if (TextUtils.isEmpty(showOtherToadyAlert)) {
				showOtherToadyAlert = "on";
			}
			long oldEndTimeLong = Preferences.getInstacne().getTodayEndTiming();
			if (TextUtils.isEmpty(String.valueOf(oldEndTimeLong))) {
				oldEndTimeLong = 0L;
			}
			// The alert is built only when at least one alert kind is on and the stored end-of-day
			// time has passed. That time is saved only when the dialog is actually shown. So the
			// dialog appears at most once per day, while a day with nothing to list is checked
			// again on the next launch.
			if ((showTodayAlert.equals("on")&&(System.currentTimeMillis()>oldEndTimeLong))
					|| (showOtherToadyAlert.equals("on")&&(System.currentTimeMillis()>oldEndTimeLong))) {
				Date now = new Date();
				SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				SimpleDateFormat dataFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				String todayDate = dataFormat.format(now);
				// Today's bounds run from 00:00:00 to 23:59:59 in the default time zone. If
				// parsing fails, both bounds stay 0.
				String todayStartTime = todayDate+" 00:00:00";
				String todayEnddTime = todayDate+" 23:59:59";
				Long todayStartTimeLong = 0L, todayEndTimeLong = 0L;
				try {
					todayStartTimeLong = dataFormat2.parse(todayStartTime).getTime();
					todayEndTimeLong = dataFormat2.parse(todayEnddTime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				ArrayList<Item> allMyItems = new ArrayList<Item>(), sharedItems = new ArrayList<Item>();
				if (showTodayAlert.equals("on")&&(System.currentTimeMillis()>oldEndTimeLong)) {
					// The boolean argument picks the list: true fills the user's own items here,
					// false fills the shared items below.
					allMyItems = DataManager.getInstance().getToadyItemsByOrder(todayStartTimeLong, todayEndTimeLong, true);
				}
				if (showOtherToadyAlert.equals("on")&&(System.currentTimeMillis()>oldEndTimeLong)) {
					sharedItems = DataManager.getInstance().getToadyItemsByOrder(todayStartTimeLong, todayEndTimeLong, false);
				}
				String dueMyMessage ="", dueShareMessage="";
				boolean myFlag = false, shareFlag = false;
				if (!ObjectUtil.ListEmpty(allMyItems)) {
					int i = 1;
					for (Item item : allMyItems) {
						if (item.isChecked()) {
							continue;
						}
						if (i == 10) {
							dueMyMessage += "...\n";
							break;
						}
						String itemName = Utils_DEL.decodeSpecial(item.getItemSubject());
						if (itemName.length()>20) {
							itemName = itemName.substring(0, 20)+"...";
						}
						dueMyMessage += i+"."+itemName+"\n";
						myFlag = true;
						i++;
					}
				}
				// The localized subtitle is prefixed only when at least one item was actually
				// listed.
				if (myFlag) {
					String content = LanguagePreferences.getInstanse(getApplication()).getPreferenceStringValue("pub_todayalert_subtitle_my");
					dueMyMessage = content+dueMyMessage;
				}
				if (!ObjectUtil.ListEmpty(sharedItems)) {
					int j = 1;
					for (Item item : sharedItems) {
						if (item.isChecked()) {
							continue;
						}
						if (j == 10) {
							dueShareMessage += "...\n";
							break;
						}
						String itemName = Utils_DEL.decodeSpecial(item.getItemSubject());
						if (itemName.length()>20) {
							itemName = itemName.substring(0, 20)+"...";
						}
						dueShareMessage += j+"."+itemName+"\n";
						shareFlag = true;
						j++;
					}
				}
				if (shareFlag) {
					String content = LanguagePreferences.getInstanse(getApplication()).getPreferenceStringValue("pub_todayalert_subtitle_share");
					dueShareMessage = content+dueShareMessage;
				}
				String dueMessage = dueMyMessage + dueShareMessage;
				// The flags matter here because a non-empty message alone is not enough: at least
				// one item line must have been written. After showing the dialog, today's end time
				// is stored so the check at the top skips later launches today.
				if (dueMessage.length()>0 && (myFlag || shareFlag)) {
					todayAlertDialog = new OneBtnsDialog();
					String title = LanguagePreferences.getInstanse(getApplication()).getPreferenceStringValue("tdy_tsk_ttv_nor_title");
					String dimiss = LanguagePreferences.getInstanse(getApplication()).getPreferenceStringValue("pub_btn_nor_dismiss");
					todayAlertDialog.setTextInfo(title, dueMessage, dimiss, null, null);
					todayAlertDialog.show(getSupportFragmentManager(),"dialog");
					Preferences.getInstacne().setTodayEndTimng(todayEndTimeLong);
				}
			}

		}

		//显示共享Labels的对话框（点击共享邀请跳转listview）
		private void showSharedLabelsDialog() {
			if(getIntent() != null){
				String text = getIntent().getStringExtra("FRAGMENT_NAME");
				if(!TextUtils.isEmpty(text) && !text.equals("TaskDetailFragment")
						&& !text.equals("ReadAndEditFragment")){
					Intent intent = new Intent();
					intent.setClass(this, DialogActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("message", text);
					startActivity(intent);
					getIntent().removeExtra("FRAGMENT_NAME");
				}
			}	
		}

		/**
		 * Push work is started only when the app is not yet bound, using the "api_key" meta value.
		 * An already-bound app just logs.
		 */
		private void setApiKeyLogin() {
			if(!BdUtils.hasBind(getApplicationContext())) {
				//提醒百度推送启动
				PushManager.startWork(getApplicationContext(),
						0,
						BdUtils.getMetaValue(this, "api_key"));
			}else {
				System.out.println("setApiKeyLogin====hasbind-----");
			}
		}

		/**
		 * flag 0 shows the membership dialog and flag 1 the locked-group dialog, both with a
		 * "premium" button. Flag 2 shows the archive dialog with a "learn more" button. Any other
		 * flag shows nothing, even though the common strings are looked up first.
		 */
		public void ShowBuyDialog(int flag)
		{
			String title = LanguagePreferences.getInstanse(this).getPreferenceStringValue("lmn_vw_ttv_mem");
			String content = LanguagePreferences.getInstanse(this).getPreferenceStringValue("lmn_vw_ttv_mem_msg");
			String back = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_close");
			String learnMore = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_premium");

			String title1 = LanguagePreferences.getInstanse(this).getPreferenceStringValue("lmn_vw_lockgroup_title");
			String content1 = LanguagePreferences.getInstanse(this).getPreferenceStringValue("lmn_vw_lockgroup_msg");

			if(flag == 0)
			{
				showPublicDialog(title,  content, back, learnMore, handler);
			}
			else if(flag == 1)
			{
				showPublicDialog(title1,  content1, back, learnMore, handler);
			}
			else if (flag == 2) {
				String learnMore2 = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_Learn_More");
				String archiveTitle = LanguagePreferences.getInstanse(this).getPreferenceStringValue("st_ttv_title_nonmember_archive");
				String archiveContent = LanguagePreferences.getInstanse(this).getPreferenceStringValue("st_ttv_msg_nonmember_archive");
				showPublicDialog(archiveTitle, archiveContent, back, learnMore2, handler);
			}

		}
		
		 /**
		  * Home page type 0 opens the label list, 1 the favorites, and 2 the calendar. Any other
		  * stored value leaves the content frame empty.
		  */
		 public void goToHomeFragmemt(){
		        int nType = Preferences.getInstacne().getHomePageType();
		        
		        if(nType == 0)
		        {
		        	gotoPager(LableListFragment.class,null);
		        }
		        else if(1 == nType)
		        {
		        	gotoPager(FavoritesFragment.class,null);
		        }
		        else if(2 == nType)
		        {
		        	gotoPager(CalendarFragment.class,null);
		        }
		}
		
		/**
		 * Both callbacks close the drawer before navigating. A search passes its text to the
		 * target page under the "keyWord" bundle key, and a null selection only closes the drawer.
		 */
		private void initDrawerLeft() {
			DrawerLeftFragment leftFragment = getLeftFragment();
			if (leftFragment != null) {
				leftFragment.setDrawerCallbacks(new DrawerLeftFragment.NavigationDrawerCallbacks() {
					@Override
					public void onSelectItem(Class<?> item) {
							closeLeft();
						if (item != null) {
							gotoPager(item,null);
						}
					}
					@Override
					public void onSearch(Class<?> item, String searchStr) {
						closeLeft();
						Bundle bundle = new Bundle();
					    bundle.putString("keyWord", searchStr);
						gotoPager(item, bundle);
					}
				});
			}
		}
		private void initDrawerLayout() {
			drawerLayout = (GBDrawerLayout) findViewById(R.id.drawer_layout);
			// Only open and close events are handled: the fragment currently in the content frame
			// is told whether the left drawer is showing.
			drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerStateChanged(int newState) {
				}
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {

				}
				@Override
				public void onDrawerOpened(View drawerView) {
					DrawerRightFragment drawerRightFrag = getRightFragment();
					if (drawerRightFrag != null) {
						drawerRightFrag.leftChangle(true);
					}
				}
				@Override
				public void onDrawerClosed(View drawerView) {
					DrawerRightFragment drawerRightFrag = getRightFragment();
					if (drawerRightFrag != null) {
						drawerRightFrag.leftChangle(false);
					}
				}
			});
		}
		
		@Override
		protected void onStart() {
			super.onStart();
			// Registration depends on the app variant: GCM in one case, the push-service binding
			// in the other. The static home reference is refreshed on every start.
			if (!Preferences.getInstacne().isBijiBaoApp()) {
				registerGCM();
			}else {  //BijibaoApp
				setApiKeyLogin();

			}

			g_pHomeActivity = this;
		}

		@Override
		protected int getLayoutId() {
			return R.layout.new_activity_home;
		}

		@Override
		protected void refreshUI(boolean isFirst) {
			
		}

		@Override
		protected void onDestroy() {
			// Teardown mirrors onCreate and onStart: screen events and GCM are unregistered, and
			// the push binding is released only for the same variant that created it.
			unRegistScreenEvent();
			unRegisterGCM();
			if (Preferences.getInstacne().isBijiBaoApp()) {
				PushManager.unbind(getApplicationContext());
			}
			super.onDestroy();
		}
		
		/**
		 * Returns false before initDrawerLayout has assigned the drawer.
		 */
		public boolean leftIsOpen() {
			return drawerLayout == null ? false : drawerLayout
					.isDrawerOpen(Gravity.LEFT);
		}
		public DrawerLeftFragment getLeftFragment() {
			return (DrawerLeftFragment) getSupportFragmentManager()
					.findFragmentById(R.id.navigation_drawer);
		}
		/**
		 * Casts whatever fragment the manager finds in the content frame. Callers check the result
		 * for null.
		 */
		public DrawerRightFragment getRightFragment() {
			return (DrawerRightFragment) getSupportFragmentManager()
					.findFragmentById(R.id.content_frame);
		}
		public void openLeft() {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
		public void closeLeft() {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
		@Override
		protected void onRestart() {
			super.onRestart();
		}
	
		@Override
		protected void onResume() {
			 //显示共享标签对话框
			showSharedLabelsDialog();

			super.onResume();
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// Without setIntent, getIntent would keep returning the launch intent and new
			// FRAGMENT_NAME extras would be missed.
			setIntent(intent);
		}

		@Override
		public boolean gotoPager(Class<?> pagerClass, Bundle bundle) {
			boolean bRet = false;
			if (super.gotoPager(pagerClass, bundle)) {
				bRet = true;
				return bRet;
			}
			if (Fragment.class.isAssignableFrom(pagerClass)) {
				Log.e("HomeActivity", "gotoPager");
				bRet = showFragment(pagerClass.getName(), bundle);
			}
			return bRet;
		}
	
		public boolean showFragment(String fragmentName, Bundle bundle) {
			// The fragment is added under its class name only if it is not already added. Every
			// other visible DrawerRightFragment is hidden. The list of fragments can contain
			// nulls, which the check skips. If the target is already in the manager's list, the
			// transaction is not put on the back stack, so re-showing an existing page does not
			// grow the stack. The bundle is set before showing, and the commit is allowed even
			// after state has been saved.
			BaseFragment newFragment = getFragmentByName(fragmentName);
			Log.v("HomeActivity", "showFragment");
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (!newFragment.isAdded()) {
				ft.add(R.id.content_frame, newFragment, fragmentName);
			}
			boolean addToBackStack = true;

			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment == newFragment)
					addToBackStack = false;
				if (fragment != null && fragment != newFragment && !fragment.isHidden()&&
						fragment instanceof DrawerRightFragment)
					ft.hide(fragment);
			}
			if (bundle != null) {
				newFragment.setBundle(bundle);
			}
			ft.show(newFragment);
			if (addToBackStack)
				ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			return true;
		}
		@Override
		public void onBackPressed() {
			// Pending transactions are run first so the count includes pages committed just
			// before.
			getSupportFragmentManager().executePendingTransactions();

			int nBackStackNums = getSupportFragmentManager().getBackStackEntryCount();

			Log.i("fragment number is :", "nums:" + nBackStackNums);

			// An open drawer is closed first. With exactly one back-stack entry, an exit dialog is
			// shown instead of popping the last page and leaving the frame empty.
			if (leftIsOpen())
				closeLeft();
			else if(1 == nBackStackNums)
			    showExitDialog();
			else {
				super.onBackPressed();
			}
		}

	}
