/*
 * Shows a third-party friend list for the current label, lets the user pick which friends get the
 * label and in what mode, and saves that choice. On each start a background thread asks the
 * platform for friends. Each friend becomes a ShareUser seeded from stored share records, users
 * already shared move to the top, and the list reaches the adapter on the UI thread. Save collects
 * changed users and asks for a memo. A worker thread then splits them into membership users, who
 * are shared directly, and the rest, who get share records through a sync (login type 1) or an
 * email (login type 4). The field datas holds the full list, while the adapter shows either datas
 * or the filtered searchResult.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.minetia.commom.membership.ThirtySocial;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.net.NetState;
import com.meltavia.dialog.DialogToActivity;
import com.meltavia.dialog.InputMemoDialog;
import com.meltavia.pubinterface.IDismissListener;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.ShareYourLabelPullListViewAdapter;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.ShareYourLabelPullRefreshListView;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements changeStatusListener so the adapter can call changerStatus whenever a row's state
 * changes, which re-evaluates whether Save is enabled.
 */
public class ShareToThirtyUserFragment extends CustomToolBarFragment implements
		ShareYourLabelPullListViewAdapter.changeStatusListener {
	private RelativeLayout rlBottom;
	private InputTextField etKeyword;
	private ImageView ivSearch;
	private RelativeLayout operateRl;
	private TextView tvSave;
	private TextView tvPadCancel;
	private TextView tvPadSave;
	/**
	 * Raw friend list from the platform, replaced on each successful request.
	 */
	private ArrayList<GBUserInfo> GBUsers = new ArrayList<GBUserInfo>();
	/**
	 * Full list that drives saving and the Save-button rule. A fetch replaces it with a new
	 * object, so the adapter must be handed the new list with setDatas every time.
	 */
	private ArrayList<ShareUser> datas = new ArrayList<ShareUser>();
	/**
	 * Reused filter buffer, cleared at the start of every search.
	 */
	private List<ShareUser> searchResult = new ArrayList<ShareUser>();
	private ShareYourLabelPullRefreshListView<ShareUser> friendList;
	private ShareYourLabelPullListViewAdapter<ShareUser> firendListAdapter;
	/**
	 * Written by the membership batch callback and returned by isMembershipUser.
	 */
	private List<ThirtySocial> newUserNames = new ArrayList<ThirtySocial>();
	/**
	 * Created in saveData and dismissed either through checkIsMemberShiphander or directly in the
	 * offline branch.
	 */
	private Dialog loadingDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (firendListAdapter != null) {
				firendListAdapter.notifyDataSetChanged();
			}
		}
	};

	// 添加内容改变的监听文本框
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (etKeyword.getText().toString() == null
					|| etKeyword.getText().toString().equals("")) {
				firendListAdapter.setDatas(datas);
				firendListAdapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Working lists for saveData, reset at the start of each save run. memberShipUser receives
	 * entries the membership service returned, and thirtyUser receives the saved users with no
	 * such entry.
	 */
	List<ShareUser> userNames = new ArrayList<ShareUser>();
	ArrayList<ShareUser> memberShipUser = new ArrayList<ShareUser>();
	ArrayList<ShareUser> thirtyUser = new ArrayList<ShareUser>();
	boolean insertShareUserFlag = false;

	/**
	 * isMembershipUser posts here from the worker thread, so the loading dialog is dismissed on
	 * this handler's thread rather than the worker.
	 */
	private Handler checkIsMemberShiphander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
		}
	};

	/**
	 * Lets the email success callback close the screen by posting a message instead of calling
	 * goBack itself.
	 */
	public Handler completehandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			goBack();
		}
	};

	/**
	 * Passed to showPublicDialog for the email-failure dialog; a message here closes that dialog.
	 */
	private Handler sendEmailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (sendEmailDialog != null) {
				sendEmailDialog.dismiss();
			}
		}
	};

	DialogFragment sendEmailDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class inflates the view from getLayoutId. init must bind the views before
		// setTitle runs.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		this.init(view);
		this.initData();
		setTitle(getTitle());
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.share_to_thirty_user;
	}

	@Override
	public int getPopupViewWidth() {
		return Utils
				.getPXByDimenID(R.dimen.pad_popup_center_view_width_size);
	}

	@Override
	public int getPopupViewHeight() {
		return Utils
				.getPXByDimenID(R.dimen.pad_popup_center_view_height_size);
	}

	public void init(View view) {
		String keyWordHint = ((BaseActivity) getActivity())
				.getLanguageValue("lmn_vw_ttf_nor_ph");
		etKeyword = (InputTextField) view.findViewById(R.id.keywordInput);
		ivSearch = (ImageView) view.findViewById(R.id.confirmSearch);
		operateRl = (RelativeLayout) view.findViewById(R.id.operateRl);
		rlBottom = (RelativeLayout) view
				.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);

		// 初始化取消，儲存按鈕
		String strCancel = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_btn_nor_cancel");
		String strSave = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_btn_nor_save");
		tvPadCancel = (TextView) view.findViewById(R.id.tvPadCancel);
		tvPadSave = (TextView) view.findViewById(R.id.tvPadSave);
		tvPadCancel.setText(strCancel);
		tvPadSave.setText(strSave);
		// The tablet Save button starts disabled and gray until a row change makes isChangeSaveBtn
		// true.
		tvPadSave.setClickable(false);
		tvPadSave.setEnabled(false);
		tvPadSave.setTextColor(getActivity().getResources().getColor(
				R.color.text_light_gray));
		tvPadCancel.setOnClickListener(this);
		tvPadSave.setOnClickListener(this);

		friendList = (ShareYourLabelPullRefreshListView<ShareUser>) view
				.findViewById(R.id.lvUser);
		firendListAdapter = new ShareYourLabelPullListViewAdapter<ShareUser>(
				getActivity(), friendList);
		firendListAdapter.setChangerStatusListener(this);
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is one less than the clicked position, so a click at position
				// 1 reads element 0.
				ShareUser shareUser = firendListAdapter.getDatas()
						.get(position - 1);
				ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
				ImageView ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
				TextView tvStatus = (TextView) view
						.findViewById(R.id.tvEditState);
				// The selection flag and the map flag are toggled independently. Only the map flag
				// drives the check icon and the visibility of the edit and status views.
				if(shareUser.getSelectShare()){
					shareUser.setSelectShare(false);
				}else{
					shareUser.setSelectShare(true);
				}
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
				// Save is enabled only when some user has a pending change and DataManager reports
				// sync finished. Phones use the toolbar tvSave; tablets use tvPadSave, which also
				// needs setEnabled.
				if (isChangeSaveBtn() && DataManager.getInstance().isSyncFinish()) {
					if (!Utils.isTabletDevice()) {
						tvSave.setClickable(true);
						tvSave.setTextColor(getActivity().getResources()
								.getColor(R.color.text_light_green));
					} else {
						tvPadSave.setClickable(true);
						tvPadSave.setEnabled(true);
						tvPadSave.setTextColor(getActivity().getResources()
								.getColor(R.color.text_light_green));
					}
				} else {
					if (!Utils.isTabletDevice()) {
						tvSave.setClickable(false);
						tvSave.setTextColor(getActivity().getResources()
								.getColor(R.color.text_light_gray));
					} else {
						tvPadSave.setClickable(false);
						tvPadSave.setEnabled(false);
						tvPadSave.setTextColor(getActivity().getResources()
								.getColor(R.color.text_light_gray));
					}
				}
			}
		});
		// datas is still empty here, so the list starts blank until the fetch started in onStart
		// swaps in real data.
		firendListAdapter.setDatas(datas);
		friendList.setAdapter(firendListAdapter);

		etKeyword.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		etKeyword.setHint(keyWordHint);
		etKeyword.addTextChangedListener(textWatcher);
		// On tablets the bottom toolbar collapses to zero height and the in-layout Cancel and Save
		// row is used. On phones that row is hidden and the top toolbar buttons are used instead.
		if (Utils.isTabletDevice()) {
			RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
			pa.height = 0;
			rlBottom.setLayoutParams(pa);
		} else {
			operateRl.setVisibility(View.GONE);
		}
	}

	/**
	 * Scans the full datas, not the filtered list, and stops at the first user that is selected or
	 * is both read-or-edit and mapped. For example, [A unselected, B selected] gives true at B. A
	 * null or empty list gives false.
	 */
	private boolean isChangeSaveBtn() {
		boolean flag = false;
		if (datas != null && datas.size() > 0) {
			for (ShareUser shareUser : datas) {
				if (shareUser.getSelectShare() || (shareUser.getReadOrEdit() && shareUser.isMapLabelDynamic())) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	@Override
	public void onStart() {
		// Phone only: the toolbar buttons are found by the same R.string ids that the toolbar info
		// methods below pass to createViewInfo, so they can start gray and unclickable.
		if (!Utils.isTabletDevice()) {
			tvSave = (TextView) this.findViewById(R.string.pub_btn_nor_save);
			tvSave.setTextColor(getActivity().getResources().getColor(
					R.color.text_light_gray));
			tvSave.setClickable(false);
			TextView tvCancel = (TextView) this
					.findViewById(R.string.pub_btn_nor_cancel);
			String strCancel = LanguagePreferences.getInstanse(getActivity())
					.getPreferenceStringValue("pub_btn_nor_cancel");
			tvCancel.setText(strCancel);
		}
		super.onStart();
		// The platform request runs off the main thread on every onStart, so the list refreshes
		// each time the fragment becomes visible.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getThirtyFriendsList();
			}
		}).start();
	}

	/**
	 * 获取三方好友列表
	 */
	private void getThirtyFriendsList() {
		final GBPlatform platform = PlatformManager.newPlatformInstance(
				getActivity(), null,
				GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM);
		((BaseActivity) getActivity()).setGBPlatform(platform);
		// The platform instance is stored on the activity before the request, and the success
		// handler reads the friend list back from that same instance.
		platform.requestFriendList(new GBPlatform.GBUserActionHandler() {

			@Override
			public void onSuccess(Object object) {
				GBUsers = (ArrayList<GBUserInfo>) platform.getFriendList();
				datas = GBUserToShareUser(GBUsers);
				// The current label's stored share users decide which friends are pre-checked and
				// moved to the top.
				ArrayList<ShareUser> checkList = DataManager.getInstance()
						.getCurLabel().getArryShareUser();
				checkShareUser(datas, checkList);
				// The adapter's data is swapped and redrawn on the UI thread, so a layout never
				// sees the new list before its notify.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						firendListAdapter.setDatas(datas);
						firendListAdapter.notifyDataSetChanged();
						friendList.onLoadMornComplete(true);
					}
				});
			}

			@Override
			public void onError(final String strError) {
				// A null activity means the fragment is detached, so the result is dropped and no
				// dialog is shown.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The platform's error string is used as a language-preference key to get
						// the displayed message.
						String error = LanguagePreferences.getInstanse(
								getActivity()).getPreferenceStringValue(
								strError);

						DialogToActivity errorDialog = new DialogToActivity(
								getActivity(), R.style.dialogOne, error);
						errorDialog.show();
						friendList.onLoadMornComplete(true);
					}
				});
			}

			@Override
			public void onTimeout() {
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String timeout = ((BaseActivity) getActivity())
								.getLanguageValue("pub_request_timeout");

						DialogToActivity errorDialog = new DialogToActivity(
								getActivity(), R.style.dialogOne, timeout);
						errorDialog.show();
						friendList.onLoadMornComplete(true);
					}
				});
			}

			@Override
			public void onCannel() {
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						friendList.onLoadMornComplete(true);
					}
				});
			}
		});
	}

	/**
	 * 勾选已分享用户，并将其排到列表前面
	 */
	public void checkShareUser(List<ShareUser> allUser, List<ShareUser> checkUser) {
		if (ObjectUtil.ListEmpty(allUser) || ObjectUtil.ListEmpty(checkUser)) {
			return;
		}
		ArrayList<ShareUser> tempList = new ArrayList<ShareUser>();
		for (int i = 0; i < allUser.size(); i++) {
			ShareUser temp = allUser.get(i);
			temp.setMapLabel(false);
			temp.setMapLabelDynamic(false);
			temp.setnEditableMode(1);
			temp.setnEditableModeDynamic(1);
			for (int k = 0; k < checkUser.size(); k++) {
				ShareUser user = checkUser.get(k);
				// 已分享
				if (user.getThirdPartyType() != 0
						&& user.getThirdPartyId().equals(
								temp.getThirdPartyId())) {
					temp.setMapLabel(true);
					temp.setMapLabelDynamic(true);
					temp.setnEditableMode(user.getnEditableMode());
					temp.setnEditableModeDynamic(user.getnEditableMode());
					tempList.add(temp);
					// 退出内循环,缩短循环
					break;
				}
			}
		}
		// 重新排列list
		allUser.removeAll(tempList);
		allUser.addAll(0, tempList);
	}

	public void initData() {

	}

	/**
	 * Maps each friend to a ShareUser: shareUserId from the user name, thirdPartyId from the
	 * platform id, and type from the current login type. Map flags and modes are copied from the
	 * stored share record whose syncId matches, or default to unmapped and mode 1 when none
	 * matches. For login user "u" and friend "f", the lookup key is "u#f". A null or empty input
	 * gives an empty list.
	 */
	public ArrayList<ShareUser> GBUserToShareUser(ArrayList<GBUserInfo> list) {
		ArrayList<ShareUser> users = new ArrayList<ShareUser>();
		List<ShareUser> sharedUser = DataManager.getInstance()
				.getShareUsersByLabel(
						DataManager.getInstance().getCurLabel(), true);
		if (!ObjectUtil.ListEmpty(list)) {
			for (GBUserInfo gbUserInfo : list) {
				ShareUser shareUser = new ShareUser();
				shareUser.setShareUserId(gbUserInfo.getUserName());
				shareUser.setThirdPartyType(Preferences.getInstacne()
						.getLoginType().GetValues());
				shareUser.setThirdPartyId(gbUserInfo.getThirdPartId());
				if (!ObjectUtil.ListEmpty(sharedUser)) {
					boolean flag = false;
					// syncId 的格式为 "当前用户名#分享用户ID"
					for (ShareUser temp : sharedUser) {
						if (temp.getSyncId().equals(
								Preferences.getInstacne().getUsername() + "#"
										+ shareUser.getShareUserId())) {
							shareUser.setMapLabel(temp.isMapLabel());
							shareUser.setMapLabelDynamic(temp.isMapLabelDynamic());
							shareUser.setnEditableMode(temp.getnEditableMode());
							shareUser.setnEditableModeDynamic(temp
									.getnEditableModeDynamic());
							flag = true;
							break;
						}
					}
					if (!flag) {
						shareUser.setMapLabel(false);
						shareUser.setMapLabelDynamic(false);
						shareUser.setnEditableMode(1);
						shareUser.setnEditableModeDynamic(1);
					}

				} else {
					shareUser.setMapLabel(false);
					shareUser.setMapLabelDynamic(false);
					shareUser.setnEditableMode(1);
					shareUser.setnEditableModeDynamic(1);

				}
				users.add(shareUser);
			}
		}
		return users;
	}

	@Override
	public void onClick(View v) {
		// Handles the tablet Cancel and Save buttons and the search icon. A click on the keyword
		// field itself falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.tvPadCancel:
			goBack();
			break;
		case R.id.tvPadSave:
			shareLabelToThirtyUser();
			break;
		case R.id.confirmSearch:
			String name = etKeyword.getText().toString();
			searchUser(name);
			break;
		default:
			break;
		}
	}

	/**
	 * 查找
	 */
	private void searchUser(String name) {
		searchResult.clear();
		if (name == null || name.equals("") || ObjectUtil.ListEmpty(datas)) {
			return;
		}
		for (ShareUser user : datas) {
			if (user.getShareUserId().contains(name)) {
				searchResult.add(user);
			}
		}
		firendListAdapter.setDatas(searchResult);
		firendListAdapter.notifyDataSetChanged();
	}

	/**
	 * 保存分享到三方用户
	 */
	public void shareLabelToThirtyUser() {
		FlurryAgent.logEvent("Pressing Save onsharelabel");
		final ArrayList<ShareUser> saveList = new ArrayList<ShareUser>();
		if (!ObjectUtil.ListEmpty(datas)) {
			for (ShareUser shareUser : datas) {
				if (shareUser.isUpdatedShareUser()) {
					saveList.add(shareUser);
				}
			}
		}
		final InputMemoDialog dialog = new InputMemoDialog();
		dialog.show(((BaseActivity) getActivity()).getSupportFragmentManager(),
				InputMemoDialog.class.getName());
		dialog.setOnDismissListener(new IDismissListener() {

			@Override
			public void onDismiss() {
				if (dialog.getIsSave()) {
					saveData(dialog.getInputMemo(), saveList);
				}
			}
		});
	}

	/**
	 * An empty save list does nothing, and no loading dialog appears. When offline, the loading
	 * dialog is closed again and a connection message is shown.
	 */
	public void saveData(final String memo, final ArrayList<ShareUser> saveList) {
		if (!ObjectUtil.ListEmpty(saveList)) {
			FlurryAgent.logEvent("Pressing Sharelabel onMemo");
			loadingDialog = ((BaseActivity) getActivity()).showLoadingDialog(
					null, null);
			if (NetState.isConnect(getActivity().getApplicationContext())) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						thirtyUser.clear();
						memberShipUser.clear();
						// The membership lookup returns ThirtySocial entries, which are converted
						// so that each entry's user name becomes thirdPartyId and its login name
						// becomes shareUserId.
						userNames = SocialToShareUser(isMembershipUser(saveList));

						if (!ObjectUtil.ListEmpty(userNames)) {
							// A saved user whose thirdPartyId matches a membership entry takes
							// that entry's shareUserId, and the entry joins memberShipUser.
							// Otherwise the user joins thirtyUser. For example, saving [x,y] with
							// only x returned puts x's entry in memberShipUser and y in
							// thirtyUser.
							for (int i = 0; i < saveList.size(); i++) {
								ShareUser user = saveList.get(i);
								boolean flag = false;
								for (int j = 0; j < userNames.size(); j++) {
									ShareUser social = userNames.get(j);
									String temp = user.getThirdPartyId();
									if (social.getThirdPartyId().equals(temp)) {
										user.setShareUserId(social.getShareUserId());
										memberShipUser.add(social);
										flag = true;
										break;
									}
								}
								if (!flag) {
									thirtyUser.add(user);
								}
							}
						} else {
							// With no membership entries, every saved user is treated as a
							// non-member; thirtyUser then refers to saveList itself.
							thirtyUser = saveList;
						}
						if (memberShipUser != null && memberShipUser.size() > 0) {
							// Members are shared in one call with the memo, and listeners are
							// notified only when that call reports success.
							boolean flag = DataManager.getInstance().shareLabelToUsers(DataManager.getInstance().getCurLabel(), memberShipUser, memo);
							if (flag) {
								NotifyCenter.sendBoardcastByDataUpdate("SHARE_LABEL");
							}
							// The screen closes here only when no non-members remain; otherwise
							// the non-member branch below decides when to leave.
							if (ObjectUtil.ListEmpty(thirtyUser)) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										goBack();
									}
								});
							}
						}
						if (!ObjectUtil.ListEmpty(thirtyUser)) {
							// For login type 1, a share record is stored for each non-member, and
							// a normal sync starts when any store returns true.
							if (Preferences.getInstacne().getLoginType()
									.GetValues() == 1) {
								boolean flag = false;
								for (ShareUser user : thirtyUser) {
									flag = DataManager.getInstance()
											.addShareLabelToThirty(
													user,
													DataManager.getInstance()
															.getCurLabel(),
													null) || flag;
								}
								if (flag) {
									NotifyCenter
											.sendBoardcastByDataUpdate("SHARE_LABEL");
									Sync.getInstance(
											getActivity()
													.getApplicationContext())
											.startSync("normal");
								}
								// For login type 1 the screen closes once all records have been
								// attempted, whether or not any store succeeded.
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										goBack();
									}
								});
							}
							// For login type 4, non-members are reached by email instead, and the
							// screen closes from the email callback.
							if (Preferences.getInstacne().getLoginType()
									.GetValues() == 4) {
								sendToEmailBox();
							}
						}

					}
				}).start();
			} else {
				// The offline branch runs on the calling thread, so the dialog work happens before
				// any thread is started.
				loadingDialog.dismiss();
				String strExceedCapacity = LanguagePreferences.getInstanse(
						getActivity())
						.getPreferenceStringValue("pub_CheckConnection_title");
				String strOK = LanguagePreferences.getInstanse(getActivity())
						.getPreferenceStringValue("pub_close");
				((BaseActivity) getActivity()).showPublicDialog("",
						strExceedCapacity, strOK, null, null);
			}
		}
	}

	/**
	 * 将ThirtySocial 转化成ShareUser
	 */
	public List<ShareUser> SocialToShareUser(List<ThirtySocial> list) {
		List<ShareUser> results = new ArrayList<ShareUser>();
		for (ThirtySocial user : list) {
			ShareUser temp = new ShareUser();
			temp.setThirdPartyId(user.getUserName());
			temp.setThirdPartyType(user.getInputType());
			temp.setShareUserId(user.getLoginName());
			results.add(temp);
		}
		return results;
	}

	/**
	 * 查看数据库中是否有用户
	 */
	public boolean checkName(String userName) {
		int count = DataManager.getInstance().checkName(userName);
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Emails the subject and body from language preferences to the thirdPartyIds of every
	 * non-member, using a separate platform instance of the email-capable type.
	 */
	private void sendToEmailBox() {
		String subject = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue(
						"pub_ShareYourLabelToThirdPartyEmail_Subject");
		String content = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue(
						"pub_ShareYourLabelToThirdPartyEmail_Body");

		ArrayList<String> friends = new ArrayList<String>();
		if (!ObjectUtil.ListEmpty(thirtyUser)) {
			for (ShareUser user : thirtyUser) {
				Log.e("sendToEmailBox", "id:" + user.getThirdPartyId());
				friends.add(user.getThirdPartyId());
			}
		}
		GBPlatform platform = PlatformManager.newPlatformInstance(
				getActivity(), null,
				GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM);
		platform.sendEmailToFriends(friends, subject, content,
				new GBPlatform.GBUserActionHandler() {

					@Override
					public void onSuccess(Object obj) {
						// On a successful email, a share record is added for every recipient, and
						// a normal sync starts when any add returns true.
						boolean flag = false;
						for (ShareUser user : thirtyUser) {
							// The email path stores records with an empty memo, whereas the login
							// type 1 path passes null.
							flag = DataManager.getInstance().addShareLabelToThirty(user,
									DataManager.getInstance().getCurLabel(), "") || flag;
						}
						if (flag) {
							NotifyCenter
									.sendBoardcastByDataUpdate("SHARE_LABEL");
							Sync.getInstance(
									getActivity()
											.getApplicationContext())
									.startSync("normal");
						}
						// The close is posted through completehandler instead of calling goBack
						// directly inside the callback.
						completehandler.sendEmptyMessage(0);
					}

					@Override
					public void onError(String strError) {
						String strEmailFail = LanguagePreferences
								.getInstanse(getActivity())
								.getPreferenceStringValue("pub_msg_email_send_fail");

						String ok = LanguagePreferences
								.getInstanse(getActivity())
								.getPreferenceStringValue("pub_btn_nor_ok");
						// The failure dialog is kept in sendEmailDialog so that sendEmailHandler
						// can dismiss it when the dialog sends its message.
						sendEmailDialog = ((BaseActivity) getActivity())
								.showPublicDialog("", strEmailFail, ok, null,
										sendEmailHandler);

					}

					@Override
					public void onTimeout() {
						String strTimeout = LanguagePreferences
								.getInstanse(getActivity())
								.getPreferenceStringValue(
										"pub_alert_server_unable_to_connect");
						((BaseActivity) getActivity()).showTimeoutDialog(
								strTimeout, null);
					}

					@Override
					public void onCannel() {
						String strCancel = LanguagePreferences
								.getInstanse(getActivity())
								.getPreferenceStringValue("");
						((BaseActivity) getActivity()).showCancelDialog(
								strCancel, null);
					}
				});
	}

	/**
	 * Builds a bundle of message, title and a comma-joined recipient list from thirtyUser; for
	 * example, ids [a,b] give "a,b".
	 */
	public void sendRequest() {
		Bundle params = new Bundle();
		String message = LanguagePreferences
				.getInstanse(getActivity())
				.getPreferenceStringValue(
						"pub_ShareYourLabelToThirdPartyEmail_Body");
		String title = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue(
						"pub_ShareYourLabelToThirdPartyEmail_Title");
		params.putString("message", message);
		params.putString("title", title);

		String toFriend = "";
		for (ShareUser user : thirtyUser) {
			toFriend += user.getThirdPartyId() + ",";
		}
		// Drops the trailing comma left by the loop; an empty recipient list falls back to
		// "sampleuser".
		if (toFriend.length() > 0) {
			toFriend = toFriend.substring(0, toFriend.length() - 1);
		}
		if (toFriend == null || toFriend.equals("")) {
			toFriend = "sampleuser";
		}
		params.putString("to", toFriend);
	}

	/**
	 * Sends every thirdPartyId in one batch check with the current login type. It then posts the
	 * loading-dialog dismissal and returns whatever newUserNames holds at that moment. Only
	 * onSuccess replaces that list; errors, timeouts and cancels leave the previous value.
	 */
	public List<ThirtySocial> isMembershipUser(final List<ShareUser> list) {
		String[] nameList = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			nameList[i] = list.get(i).getThirdPartyId();
		}
		GBMemberShip gb = (GBMemberShip) PlatformManager
				.getMembershipInstance();
		gb.isPartIdExistBatch(nameList, Preferences.getInstacne()
				.getLoginType().GetValues(), false, new GBPlatform.GBUserActionHandler() {

			@Override
			public void onSuccess(Object obj) {
				newUserNames = (List<ThirtySocial>) obj;
			}

			@Override
			public void onError(String strError) {

			}

			@Override
			public void onTimeout() {

			}

			@Override
			public void onCannel() {

			}
		});

		checkIsMemberShiphander.sendEmptyMessage(0);
		return newUserNames;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// The toolbar Cancel exists only on phones, because tablets use tvPadCancel in the layout.
		if (!Utils.isTabletDevice()) {
			arrList.add(createViewInfo(0, R.string.pub_btn_nor_cancel,
					new View.OnClickListener() {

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
		// Likewise the toolbar Save is phone-only, and it runs the same save flow as tvPadSave.
		if (!Utils.isTabletDevice()) {
			arrList.add(createViewInfo(0, R.string.pub_btn_nor_save,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							shareLabelToThirtyUser();
						}
					}));
		}

		return arrList;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		// The fragment stands alone on phones and appears as a centered popup on tablets, sized by
		// the two dimension getters above.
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
	public String getTitle() {
		// The language string is a format pattern filled with the current label's name.
		String share = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("shr_lb_ttv_nor_title");
		String title = String.format(share, DataManager.getInstance()
				.getCurLabel().getLabelName());
		return title;
	}

	@Override
	public void changerStatus() {
		if (!Utils.isTabletDevice()) {
			if (isChangeSaveBtn() && DataManager.getInstance().isSyncFinish()) {
				tvSave.setClickable(true);
				tvSave.setTextColor(getActivity().getResources().getColor(
						R.color.text_light_green));
			} else {
				tvSave.setClickable(false);
				tvSave.setTextColor(getActivity().getResources().getColor(
						R.color.text_light_gray));
			}
		} else {
			if (isChangeSaveBtn() && DataManager.getInstance().isSyncFinish()) {
				tvPadSave.setClickable(true);
				tvPadSave.setEnabled(true);
				tvPadSave.setTextColor(getActivity().getResources().getColor(
						R.color.text_light_green));
			} else {
				tvPadSave.setClickable(false);
				tvPadSave.setEnabled(false);
				tvPadSave.setTextColor(getActivity().getResources().getColor(
						R.color.text_light_gray));
			}
		}

	}

	@Override
	protected void disAbleBnt() {
		if (!Utils.isTabletDevice()) {
			tvSave.setTextColor(getResources().getColor(
					R.color.login_text_color));
			tvSave.setClickable(false);
		} else {
			tvPadSave.setTextColor(getResources().getColor(
					R.color.login_text_color));
			tvPadSave.setEnabled(false);
			tvPadSave.setClickable(false);
		}
	}

	@Override
	protected void ableBnt() {
		if (isChangeSaveBtn()) {
			if (!Utils.isTabletDevice()) {
				tvSave.setTextColor(getResources().getColor(
						R.color.text_light_green));
				tvSave.setClickable(true);
			} else {
				tvPadSave.setTextColor(getResources().getColor(
						R.color.text_light_green));
				tvPadSave.setEnabled(true);
				tvPadSave.setClickable(true);
			}
		}
	}

}
