/*
 * Lets the user choose which share users the current label is shared with and add new users by
 * name. onCreateView reads the current label from DataManager, and init builds the views and an
 * adapter over that label's share-user list (allList). initData then loads more rows on a worker
 * thread and refreshes the list through handler. Row taps toggle flags on the ShareUser objects in
 * allList, and isChangeSaveBtn scans them to decide whether the save button (a toolbar view on
 * phones, tvPadSave on tablets) is enabled. addShareUser checks a typed name against the friend
 * list and then the membership platform, and reports through addUserhandler codes; saving shares
 * at once or first asks for a memo when new users are involved.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.dialog.InputMemoDialog;
import com.meltavia.pubinterface.IDismissListener;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.ShareYourLabelPullListViewAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.ShareYourLabelPullRefreshListView;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/*set share user edit mode
 * */
public class ShareYourLabelFragment extends CustomToolBarFragment implements ShareYourLabelPullListViewAdapter.changeStatusListener {

	private TextView tvChooseFriend;
	private EditText etAddFriend;
	private ImageView ivAddFriend;
	private RelativeLayout operateRl;
	private RelativeLayout rlBottom;
	/**
	 * Pull-refresh list whose adapter is firendListAdapter; the adapter's data is the same allList
	 * object that the save logic scans.
	 */
	private ShareYourLabelPullRefreshListView<ShareUser> friendList;
	private ShareYourLabelPullListViewAdapter<ShareUser> firendListAdapter;

	/* show all friend list */
	private List<ShareUser> allList;
	/**
	 * Read once in onCreateView; onStart and the title in init dereference it, so it must be
	 * non-null.
	 */
	private Label curLabel;

	/* get button control */
	private TextView tvSave;
	private TextView shareLabelsPageText;

	/**
	 * Set by addShareUser when the typed name is already a friend; the worker thread reads it,
	 * sends code 4 and resets it to false.
	 */
	private boolean flag = false;

	/**
	 * The pending user built by addShareUser; the membership callback and addUserhandler case 0
	 * both use this field, so a second add started before the first answers replaces it.
	 */
	ShareUser user;

	/**
	 * Replaced in onStart by the label's current share users; alertSharedDialog uses it to tell
	 * already-shared users from new ones.
	 */
	ArrayList<ShareUser> shareUserList = new ArrayList<ShareUser>();
	/**
	 * Last text read from etAddFriend, kept in a field because the worker thread and callback read
	 * it later.
	 */
	String userName = "";

	/**
	 * Dismissed at the start of addUserhandler for every result code.
	 */
	Dialog loadingDialog;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the fragment; the message content is ignored and any message just refreshes the
	 * list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (firendListAdapter != null) {
				firendListAdapter.notifyDataSetChanged();
			}
		}
	};

	private TextView tvPadCancel;
	private TextView tvPadSave;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates the layout named by getLayoutId.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Must be set before init, which formats the title with the label name.
		curLabel = DataManager.getInstance().getCurLabel();

		// init must run first: initData's thread uses friendList, and handler refreshes
		// firendListAdapter.
		init(view);
		initData();

		return view;
	}

	@Override
	public void onStart() {
		// Refreshed on every start so the saved-versus-new comparison in alertSharedDialog uses
		// the label's current share users.
		shareUserList = curLabel.getArryShareUser();

		if (!Utils.isTabletDevice()) {
			// get button control
			tvSave = (TextView) findViewById(R.string.pub_btn_nor_save);
			tvSave.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_save"));
			tvSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_gray));
			// Save starts disabled; row taps, changerStatus, ableBnt and a successful add are what
			// enable it.
			tvSave.setClickable(false);

			TextView tvCancel = (TextView) findViewById(R.string.pub_btn_nor_cancel);
			tvCancel.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_cancel"));
		}

		super.onStart();
	}

	public void init(View view) {
		String etName = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("shr_lb_ttf_nor_usrname");

		tvChooseFriend = (TextView) view.findViewById(R.id.tvChooseFriend);
		etAddFriend = (EditText) view.findViewById(R.id.etUserName);
		ivAddFriend = (ImageView) view.findViewById(R.id.ivAddUser);

		operateRl = (RelativeLayout) view.findViewById(R.id.operateRl);
		rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);

		/* get pad save and cancel button control */
		String strCancel = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_cancel");
		String strSave = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_save");

		tvPadCancel = (TextView) view.findViewById(R.id.tvPadCancel);
		tvPadSave = (TextView) view.findViewById(R.id.tvPadSave);

		tvPadCancel.setText(strCancel);
		tvPadSave.setText(strSave);

		// The tablet save button also starts disabled and greyed, like the phone one in onStart.
		tvPadSave.setClickable(false);
		tvPadSave.setEnabled(false);
		tvPadSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_gray));

		tvPadCancel.setOnClickListener(this);
		tvPadSave.setOnClickListener(this);

		friendList = (ShareYourLabelPullRefreshListView<ShareUser>) view.findViewById(R.id.lvUser);
		shareLabelsPageText = (TextView)view.findViewById(R.id.shareLabelsPageText);

		ivAddFriend.setOnClickListener(this);
		ivAddFriend.setOnClickListener(this);

		controlViewByLoginType();

		firendListAdapter = new ShareYourLabelPullListViewAdapter<ShareUser>(getActivity(), friendList);

		firendListAdapter.setChangerStatusListener(this);

		// The data the adapter shows; isChangeSaveBtn and alertSharedDialog scan this same list.
		allList = DataManager.getInstance().getShareUsersByLabel(DataManager.getInstance().getCurLabel(), true);
		firendListAdapter.setDatas(allList);

		// With no rows, the no-data text is shown; addShareUser hides it again when a user is
		// added.
		if(firendListAdapter == null || firendListAdapter.getCount() <= 0)
		{
			String shareText = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ShareYourLabelToOther_NoData");
			shareLabelsPageText.setVisibility(View.VISIBLE);
			shareLabelsPageText.setText(shareText);
		}
		friendList.setAdapter(firendListAdapter);

		etAddFriend.setHint(Utils.getSpanString(etName));
		etAddFriend.setHintTextColor(getResources().getColor(R.color.login_text_color));

		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions are one ahead of data indexes, so position 1 maps to the
					// first data item.
					ShareUser shareUser = firendListAdapter.getDatas().get(position - 1);
					ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
					ImageView ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
					TextView tvStatus = (TextView) view.findViewById(R.id.tvEditState);

					// selectShare is flipped on every tap, independently of the mapLabelDynamic
					// flag below.
					if (shareUser.getSelectShare()) {
						shareUser.setSelectShare(false);
					}else
					{
						shareUser.setSelectShare(true);
					}
					
					// mapLabelDynamic drives the row's check icon and the visibility of the edit
					// icon and status text.
					if (!shareUser.isMapLabelDynamic()) {
						shareUser.setMapLabelDynamic(true);
						ivCheck.setImageResource(R.drawable.option_on);
						ivEdit.setVisibility(View.VISIBLE);
						tvStatus.setVisibility(View.VISIBLE);
					} else {
						shareUser.setMapLabelDynamic(false);
						ivCheck.setImageResource(R.drawable.option_off);
						ivEdit.setVisibility(View.INVISIBLE);
						tvStatus.setVisibility(View.INVISIBLE);
					}
					
					// Save stays disabled while nothing is selected or updated, or while sync is
					// still running.
					if(!isChangeSaveBtn() || !DataManager.getInstance().isSyncFinish())
					{
						if(!Utils.isTabletDevice())
						{
							tvSave.setClickable(false);
							tvSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_gray));
						}
						else
						{
							tvPadSave.setClickable(false);
							tvPadSave.setEnabled(false);
							tvPadSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_gray));
						}
					}
					else
					{
						if(!Utils.isTabletDevice())
						{
							tvSave.setClickable(true);
							tvSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
						}
						else
						{
							tvPadSave.setClickable(true);
							tvPadSave.setEnabled(true);
							tvPadSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
						}
					}
			}
		});

		tvChooseFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the friend picker and finishes the hosting activity, so this page is not
				// left underneath.
				gotoPager(ShareToThirtyUserFragment.class, null);
				getActivity().finish();
			}
		});

		String share = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("shr_lb_ttv_nor_title");
		// The title string is a format pattern that receives the label name.
		setTitle(String.format(share, curLabel.getLabelName()));

		// Tablets collapse the bottom toolbar to zero height and keep operateRl; phones hide
		// operateRl and use the top toolbar instead.
		if (Utils.isTabletDevice()) {
			RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
			pa.height = 0;
			rlBottom.setLayoutParams(pa);
		} else {
			operateRl.setVisibility(View.GONE);
		}

	}

	@Override
	public int getPopupViewWidth() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_width_size);
	}

	/*
	 * according check status to change save btn by passing parameters;
	 */

	private boolean isChangeSaveBtn() {
		// Returns true when any user in allList is selected, or has getReadOrEdit together with
		// mapLabelDynamic; null or empty lists give false. Example: users A (not selected,
		// readOrEdit true, dynamic true) and B (unselected) give true because of A.
		boolean flag = false;

		if (allList != null && allList.size() > 0) {
			for (ShareUser shareUser : allList) {
				if (shareUser.getSelectShare() || (shareUser.getReadOrEdit() && shareUser.isMapLabelDynamic())) {
					flag = true;
					break;
				}
			}
		}

		return flag;
	}

	@Override
	public int getPopupViewHeight() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_height_size);
	}

	public void initData() {
		// Worker thread with its own Looper; Looper.loop() does not return until that looper is
		// quit, so a quit is queued after the load and the thread ends once its queue drains.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// The load runs off the main thread; the message that follows makes handler call
				// notifyDataSetChanged on the thread handler belongs to.
				friendList.loadMoreData(false);
				handler.sendEmptyMessage(0);
				final Looper workerLooper = Looper.myLooper();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						workerLooper.quit();
					}
				});
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Shows the choose-friend entry only for Facebook logins; it is hidden for
	 * the other login types.
	 */
	public void controlViewByLoginType() {

		String linkStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lnkdn_frd_lst_btn_nor_chslinkin");
		String faceStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("fb_frd_lst_chsfb");
		GBPlatform.PLATFORM_TYPE loginType = Preferences.getInstacne().getLoginType();
		// Type 0 hides the entry; a login type matching none of the branches leaves the visibility
		// set by the layout.
		if (loginType.equals(GBPlatform.PLATFORM_TYPE.GetObject(0))) {
			tvChooseFriend.setVisibility(View.GONE);
		} else if (loginType.equals(GBPlatform.PLATFORM_TYPE.GetObject(1))) {
			// Facebook
			tvChooseFriend.setVisibility(View.VISIBLE);
			tvChooseFriend.setText(faceStr);
		} else if (loginType.equals(GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM)) {
			// LinkedIn
			tvChooseFriend.setVisibility(View.GONE);
			tvChooseFriend.setText(linkStr);
		}
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {

		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		// Only phones get a toolbar cancel; tablets use tvPadCancel, which onClick handles.
		if (!Utils.isTabletDevice()) {

			arrList.add(createViewInfo(0, R.string.pub_btn_nor_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			}));
		}

		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {

		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		if (!Utils.isTabletDevice()) {

			// The phone save entry runs the same alertSharedDialog as the tablet button.
			arrList.add(createViewInfo(0, R.string.pub_btn_nor_save, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertSharedDialog();
				}
			}));
		}
		return arrList;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.share_your_label;
	}

	@Override
	public void onClick(View v) {
		// The fragment is registered as click listener in init for the two tablet buttons and the
		// add icon.
		switch (v.getId()) {
		case R.id.tvPadCancel:
			goBack();
			break;
		case R.id.tvPadSave:
			alertSharedDialog();
			break;
		case R.id.ivAddUser:
			addShareUser();
			break;
		}

	}

	private void alertSharedDialog() {
		FlurryAgent.logEvent("Pressing Save onsharelabel");

		// saveList gets each user in allList that reports isUpdatedShareUser.
		final ArrayList<ShareUser> saveList = new ArrayList<ShareUser>();
		ArrayList<ShareUser> removeList = new ArrayList<ShareUser>();
		if (allList != null && allList.size() > 0) {
			for (ShareUser shareUser : allList) {

				if (shareUser.isUpdatedShareUser()) {
					saveList.add(shareUser);
				}
			}
		}
		
		// ArrayList.clone is shallow, so removing entries from the copy leaves saveList holding
		// every updated user for the share call.
		ArrayList<ShareUser> newSaveList = (ArrayList<ShareUser>) saveList.clone();
		
		if(newSaveList != null && newSaveList.size()>0 )
		{
			// Drops updated users whose id already appears in shareUserList; what remains are new
			// users. Example: saveList [a, b] with a already shared leaves [b], which leads to the
			// memo dialog.
			for(ShareUser curShareUser : shareUserList)
			{
				for(int i = 0; i < newSaveList.size(); i++)
				{
					ShareUser updateShareUser = newSaveList.get(i);
					if(!TextUtils.isEmpty(curShareUser.getShareUserId()) && curShareUser.getShareUserId().equals(updateShareUser.getShareUserId()))
					{
						newSaveList.remove(i);
					}
				}
			}
		}

		// When only already-shared users changed, the share is saved at once with an empty memo,
		// then a broadcast and sync follow before leaving the page.
		if(newSaveList.size()<=0)
		{
			// share user and label
			DataManager.getInstance().shareLabelToUsers(DataManager.getInstance().getCurLabel(), saveList, "");
			NotifyCenter.sendBoardcastByDataUpdate("SHARE_LABEL");
			Sync.startSync("normal", true, false);
			goBack();
		}
		else
		{
				final InputMemoDialog dialog = new InputMemoDialog();
				// The memo result is read when the dialog is dismissed; only a save choice shares
				// and leaves, otherwise nothing is written and the page stays open.
				dialog.show(((BaseActivity) getActivity()).getSupportFragmentManager(), InputMemoDialog.class.getName());
				dialog.setOnDismissListener(new IDismissListener() {
					@Override
					public void onDismiss() {
						if (dialog.getIsSave()) {

							saveData(dialog.getInputMemo(),saveList);
							goBack();
						}
					}
				});
		}

	}

	/**
	 * Shares saveList with the memo; the broadcast and sync happen only when shareLabelToUsers
	 * returns true, and the sync runs on its own thread.
	 */
	public void saveData(String strMemo, ArrayList<ShareUser> saveList) {
		FlurryAgent.logEvent("Pressing Sharelabel onMemo");

		// share user and label
		boolean flag = DataManager.getInstance().shareLabelToUsers(DataManager.getInstance().getCurLabel(), saveList, strMemo);

		if (flag) {
			
			NotifyCenter.sendBoardcastByDataUpdate("SHARE_LABEL");
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					Sync.getInstance(getActivity().getApplication()).startSync("normal");
				}
			}).start();
		}

	}

	/*
	 * add shared user ,check input userName is exist,correct and duplicated
	 */

	public void addShareUser() {

		userName = etAddFriend.getText().toString();
		// An empty field shows the empty-name message and nothing is added.
		if (userName != null && !userName.equals("")) {
			// The user's own name is rejected, ignoring case.
			if (userName.equalsIgnoreCase(Preferences.getInstacne().getUsername())) {

				String title = ((BaseActivity) getActivity()).getLanguageValue("pub_Error");
				String conntent = ((BaseActivity) getActivity()).getLanguageValue("add_urnm_YourselfError");
				((BaseActivity) getActivity()).showPublicDialog(title, conntent, "OK", null, null);

				return;
			} else {
				shareLabelsPageText.setVisibility(View.GONE);
				// initial shared user object
				user = new ShareUser();
				user.setShareUserId(userName);
				user.setMapLabel(false);
				user.setMapLabelDynamic(true);
				user.setnEditableMode(0);
				user.setStatus(2);
				user.setnEditableModeDynamic(1);
				user.setShareType(1);
				user.setThirdPartyType(0);
				user.setSelectShare(true);

				// show Loading dialog
				loadingDialog = ((BaseActivity) getActivity()).showLoadingDialog(null, null);

				// Loads up to 9999 friends and scans them for the typed name to catch duplicates
				// before any network lookup.
				ArrayList<ShareUser> userList = DataManager.getInstance().getFriendList(0, 9999);
				if (userList != null) {
					for (ShareUser temp : userList) {
						if (temp.getShareUserId() != null) {
							// The friend check ignores case, as does the own-name check above.
							if (temp.getShareUserId().equalsIgnoreCase(userName)) {
								flag = true;
								break;
							}
						}
					}
				}

				new Thread(new Runnable() {

					@Override
					public void run() {

						// Only a name not already a friend is looked up remotely; the callbacks
						// answer with code 0 (inserted), 1 (not found, insert failed or error) or
						// 3 (timeout or cancel).
						if (!flag) {
							// check that the user name exists
							String userNames[] = { userName };
							((GBMemberShip) PlatformManager.getMembershipInstance()).isNameExistBatch(userNames, 0, false, new GBPlatform.GBUserActionHandler() {

								@Override
								public void onTimeout() {
									addUserhandler.sendEmptyMessage(3);
								}

								@Override
								public void onSuccess(Object obj) {
									
									ArrayList<String> result = (ArrayList<String>) obj;
									
									if (result != null && result.size() > 0) {
										// The id becomes the name the server returned, and the
										// sync id joins own username and that name with "#", e.g.
										// "me#bob".
										user.setShareUserId(result.get(0));
										user.setSyncId(Preferences.getInstacne().getUsername() + "#" + result.get(0));
										boolean insertFlag = DataManager.getInstance().operateObject(user, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
										if (insertFlag) {
											addUserhandler.sendEmptyMessage(0);
										} else {
											addUserhandler.sendEmptyMessage(1);
										}
									} else {
										addUserhandler.sendEmptyMessage(1);
									}
								}

								@Override
								public void onError(String strError) {
									addUserhandler.sendEmptyMessage(1);
								}

								@Override
								public void onCannel() {
									addUserhandler.sendEmptyMessage(3);
								}
							});
						} else {
							// Reset so the next add starts with the duplicate check cleared.
							addUserhandler.sendEmptyMessage(4);
							flag = false;
						}
					}
				}).start();
			}
		} else {
			String tips = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("add_urnm_EmptyError");
			String ok = ((BaseActivity) getActivity()).getLanguageValue("pub_btn_nor_ok");

			((BaseActivity) getActivity()).showPublicDialog(null, tips, ok, null, null);
		}
	}

	/**
	 * Runs the UI side of addShareUser on the handler's thread, since the membership callbacks may
	 * arrive elsewhere.
	 */
	private Handler addUserhandler = new Handler() {

		// result of adding a share user
		@Override
		public void handleMessage(Message msg) {

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			switch (msg.what) {
			case 0:
				// user added
				if (allList == null) {
					allList = new ArrayList<ShareUser>();
					firendListAdapter.setDatas(allList);
				}
				// The new user goes to the top of the list.
				allList.add(0, user);
				firendListAdapter.notifyDataSetChanged();
				etAddFriend.setText("");
				// Save is enabled only once sync has finished; the new user is already selected,
				// so isChangeSaveBtn would hold as well.
				if(DataManager.getInstance().isSyncFinish())
				{
					if(!Utils.isTabletDevice())
					{
						tvSave.setClickable(true);
						tvSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
					}
					else
					{
						tvPadSave.setClickable(true);
						tvPadSave.setEnabled(true);
						tvPadSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
					}
					
				}

			
				break;
			case 1:
				String ok = ((BaseActivity) getActivity()).getLanguageValue("pub_btn_nor_ok");

				String addFail = ((BaseActivity) getActivity()).getLanguageValue("shrd_lb_pg_username_not_exist");
				((BaseActivity) getActivity()).showPublicDialog(null, addFail, ok, null, null);
				break;
			// Timeout and cancel show nothing; the loading dialog is already dismissed above.
			case 3:// timeout or cancel

				break;
			case 4:// user already in friend list
				String title = ((BaseActivity) getActivity()).getLanguageValue("pub_Error");
				String ok4 = ((BaseActivity) getActivity()).getLanguageValue("pub_btn_nor_ok");
				String addFail4 = ((BaseActivity) getActivity()).getLanguageValue("add_urnm_ExistError");
				((BaseActivity) getActivity()).showPublicDialog(title, addFail4, ok4, null, null);

				break;
			default:
				break;
			}
		}
	};

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		return PopupViewGroup.ShowPlaceType.SCREEN_CENTER;
	}

	@Override
	public void changerStatus() {
		if(!Utils.isTabletDevice())
		{
			if(isChangeSaveBtn() && DataManager.getInstance().isSyncFinish())
			{
				tvSave.setClickable(true);
				tvSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
			}
			else
			{
				tvSave.setClickable(false);
				tvSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_gray));
			}
		}
		else
		{
			if(isChangeSaveBtn() && DataManager.getInstance().isSyncFinish())
			{
				tvPadSave.setClickable(true);
				tvPadSave.setEnabled(true);
				tvPadSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
			}
			else
			{
				tvPadSave.setClickable(false);
				tvPadSave.setEnabled(false);
				tvPadSave.setTextColor(getActivity().getResources().getColor(R.color.text_light_gray));
			}
		}
		
		
	}


	@Override
	protected void disAbleBnt() {
		
		if(!Utils.isTabletDevice())
		{
			tvSave.setTextColor(getResources().getColor(R.color.login_text_color));
			tvSave.setClickable(false);
		}
		else
		{
			tvPadSave.setTextColor(getResources().getColor(R.color.login_text_color));
			tvPadSave.setEnabled(false);
			tvPadSave.setClickable(false);
		}
		
	}

	@Override
	protected void ableBnt() {
		
		if(isChangeSaveBtn())
		{
			if(!Utils.isTabletDevice())
			{
				tvSave.setTextColor(getResources().getColor(R.color.text_light_green));
				tvSave.setClickable(true);
				
			}
			else
			{
				tvPadSave.setTextColor(getResources().getColor(R.color.text_light_green));
				tvPadSave.setEnabled(true);
				tvPadSave.setClickable(true);
			}
		}
		
	}

}
