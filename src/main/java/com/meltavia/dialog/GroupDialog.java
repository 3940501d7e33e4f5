/*
 * Creates a label group or edits the DataManager's current group, with two label tabs and a name
 * field. The constructor with a title starts new-group mode; the empty constructor leaves
 * mIsNewGroupFlag false, which means edit mode. In edit mode, onCreateView reads the current group
 * and preloads its labels, and onStart then builds the tabs from that list. Save checks the name
 * and then either inserts a new group or works out which label mappings to add and remove.
 * dismiss(boolean) closes the dialog and, if asked, opens the next page, which depends on device
 * type and group type.
 */
package com.meltavia.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.GroupListFragment;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.TextFragmentLayout;
import com.meltavia.tasklabels.adapters.LabelSelectedListAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.TextSizeEditText;
import com.meltavia.tasklabels.fragment.FavoritesFragment;
import com.meltavia.tasklabels.fragment.LabelGroupDetailFragment;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * Create/modify group 
 * 
 */
@SuppressLint("ValidFragment")
public class GroupDialog extends BaseDialogFragment {

	private View view;

	private TextView tvTitle;

	private Button btnCancel;
	private Button btnSave;
	private Button btnDelete;
	private TextSizeEditText tvGorupName;
	/**
	 * These strings are resolved from the app context when the instance is created, so they follow
	 * the language setting of that moment. The title is replaced when the titled constructor is
	 * used.
	 */
	private String title = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lb_grp_pop_title");
	private String myLable = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_btn_nor_mylbs");
	private String shareLable = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_btn_nor_shlbs");
	private FragmetnListViewPagerAdapter<Label> mAdapter;
	private boolean mIsNewGroupFlag;
	private boolean mIsFinishActivityFlag=false;
	/**
	 * Defaults to 1002 and is changed only in edit mode by onCreateView, which must run before
	 * initView reads it.
	 */
	private int pageFlag =1002;  
	private ArrayList<Label> initSelectedList;

	public GroupDialog() {
	}

	/**
	 * Android recreates fragments through the empty constructor, so after a recreation these
	 * values fall back to edit mode with the default title.
	 */
	public GroupDialog(String title, boolean bIsFinishActivity) {
		mIsNewGroupFlag = true;
		mIsFinishActivityFlag = bIsFinishActivity;
		this.title = title;  

	}

	public void setIsNewGroupFlag(boolean bIsNewGroupFlag) {
		mIsNewGroupFlag = bIsNewGroupFlag;
	}

	/**
	 * The dialog is dismissed with state loss allowed, and goBack runs when the finish flag is
	 * set. After a new group, navigation opens GroupListFragment on tablets or
	 * LabelGroupDetailFragment on phones. After an edit, a favorites group (type 0) opens
	 * FavoritesFragment; on phones it does so through HomeActivity with the fragment name in the
	 * bundle, and other types get no navigation on phones.
	 */
	public void dismiss(boolean isGotoUI) {
		dismissAllowingStateLoss();
		if (mIsFinishActivityFlag) {
			((BaseActivity) getActivity()).goBack();
		}
		if(isGotoUI){
		if (mIsNewGroupFlag) {
			if (Utils.isTabletDevice()) {
				BaseActivity.g_pHomeActivity.gotoPager(GroupListFragment.class, null);
			} else {
				BaseActivity.g_pHomeActivity.gotoPager(LabelGroupDetailFragment.class, null);
			}
		} else {
			// This uses the DataManager's current group as the group that was just edited.
			LabelGroup group = DataManager.getInstance().getCurLabelGroup();  
			sendBoardcastByGroup(group);
			if (Utils.isTabletDevice()) {

				if (group.getGroupType() == 0) {
					BaseActivity.g_pHomeActivity.gotoPager(FavoritesFragment.class, null);
				} else {
					BaseActivity.g_pHomeActivity.gotoPager(GroupListFragment.class, null);
				}
			} else {
				if (group.getGroupType() == 0) { 
					Bundle b = new Bundle();
					b.putString("ACTIVITY_GOTO_FRAGMENT_NAME", FavoritesFragment.class.getName());
					BaseActivity.g_pHomeActivity.gotoPager(HomeActivity.class, b);
				}
			}
		}
		}
	}

	/**
	 * A back press or outside tap arrives here, not through dismiss(boolean), so with the flag set
	 * the host activity is finished outright.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mIsFinishActivityFlag) {
			getActivity().finish();
		}
	}

	/**
	 * If dip2px yields 20px, a 1600x2560 screen gives a width of (1600-20)*0.75 = 1185 and a
	 * height of 2560 - 120 = 2440.
	 */
	@Override
	protected void initDlgSizeForPad() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int marginWidth = Utils.dip2px(density, 10);
		int nWidth = (int) ((screenWidth - marginWidth) * 0.75);
		int nHeight = screenHeight - marginWidth * 6;
		setFragmentSize(nWidth, nHeight);
	}

	/**
	 * The phone size uses almost the full width: with a 20px margin, a 1080x1920 screen gives
	 * 1060x1800.
	 */
	@Override
	protected void initDlgSizeForPhone() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int marginWidth = Utils.dip2px(density, 10);
		int nWidth = screenWidth - marginWidth;
		int nHeight = screenHeight - marginWidth * 6;
		setFragmentSize(nWidth, nHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.dialog_group, null);
		String cancel = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_cancel");
		String save = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_save");
		String delete = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("edt_lb_grp_btn_nor_delete");
		String hint = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lb_grp_pop_placeholder_text");
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnSave = (Button) view.findViewById(R.id.btnYes);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvGorupName = (TextSizeEditText) view.findViewById(R.id.etGroupName);
		btnDelete = (Button) view.findViewById(R.id.btnDelete);
		// The delete button is hidden unless an existing group of a type other than 0 is being
		// edited.
		btnDelete.setVisibility(View.GONE);
		tvGorupName.setVisibility(View.VISIBLE);
		tvGorupName.setHint(Utils.getSpanString(hint));
		tvGorupName.setHintTextColor(getActivity().getResources().getColor(R.color.new_defaut_text_color));
		tvTitle.setText(title);
		btnCancel.setText(cancel);
		btnSave.setText(save);
		btnDelete.setText(delete);
		initSelectedList = new ArrayList<Label>();
		if (!mIsNewGroupFlag) {
			// Group type 0 is the favorites group: its name cannot be edited and its tabs use page
			// id 1001.
			if (DataManager.getInstance().getCurLabelGroup().getGroupType() == 0) {
				tvGorupName.setEnabled(false);
				tvGorupName.setVisibility(View.GONE);
				pageFlag=1001;
			} else {
				tvGorupName.setEnabled(true); 
				btnDelete.setVisibility(View.VISIBLE);
				pageFlag=1002;
			}
			tvGorupName.setText(DataManager.getInstance().getCurLabelGroup().getGroupName());
			// The current group's labels are loaded here and passed to both tab list adapters in
			// initView.
			initSelectedList = DataManager.getInstance().getLabelsByGroup(0, 99999999, true);  
		}
		
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation text inserts the group name, and deleteGroupHandler acts on the
				// reply.
				String content = String.format(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lb_grp_delete_msg"), 
						DataManager.getInstance().getCurLabelGroup().getGroupName());
				    String btnLeft = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_cancel");
					String btnRight = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
					((BaseActivity)getActivity()).showPublicDialog(null, content,
						btnLeft, btnRight, deleteGroupHandler);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GroupDialog.this.dismiss(false);
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String groupName = tvGorupName.getText().toString();
				// Only a zero-length name is rejected; a name made of spaces passes.
				if ((groupName == null) || (groupName.length() == 0)) // empty check
				{
					String tips = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_alt_LabelGroupName_EmptyError");
					String ok = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
					((BaseActivity) getActivity()).showPublicDialog(null, tips, ok, null, null);
					return;
				}

				if (mIsNewGroupFlag) {
					newGroup(groupName);
				} else {
					updateGroup(groupName);
				}
			}
		});

		return view;
	}

	@Override
	public void onStart() {
		initView(view);
		super.onStart();
	}

	private void initView(View view) {
		TextFragmentLayout customTabLayout = (TextFragmentLayout) view.findViewById(R.id.mycustomIdDialog);
		mAdapter = new FragmetnListViewPagerAdapter<Label>(getChildFragmentManager(),true);

		// Both tabs get the same pageFlag and the same initSelectedList instance.
		mAdapter.addBaseInfo(myLable, pageFlag, true,false, new LabelSelectedListAdapter<Label>(TaskLabelsApp.getAppContext(), initSelectedList),
				new ISelectObjectListener() {
					@Override
					public void onSelectObj(DBobject objet, int position) {

					}
				});
		mAdapter.addBaseInfo(shareLable, pageFlag, false,false, new LabelSelectedListAdapter<Label>(TaskLabelsApp.getAppContext(), initSelectedList),
				new ISelectObjectListener() {
					@Override
					public void onSelectObj(DBobject objet, int position) {

					}
				});
		customTabLayout.initWithFragmentManager(mAdapter);
	}
//delete the whole lable group
	 public Handler deleteGroupHandler = new Handler(){
		 // Only message 2 acts: it closes the dialog without navigating, deletes the current
		 // group, goes back on phones, and broadcasts DELETE_GROUP.
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 switch (msg.what) {
			 case 0: 
				 break;
			 case 2:
				GroupDialog.this.dismiss(false);
				 DataManager.getInstance().delGroup(DataManager.getInstance().getCurLabelGroup());
				 if (!Utils.isTabletDevice()) {
					 ((BaseActivity) getActivity()).goBack();
				 }
					NotifyCenter.sendBoardcastByDataUpdate("DELETE_GROUP");
				break;
				}
			}
	 };
	/**
	 * The original labels are read again from DataManager instead of reusing the list from
	 * onCreateView, and are matched by syncId. For example, original {A,B,C} and selected {B,C,D}
	 * give comData {B,C} and deleteData {A}. If the matched labels compare equal, removeAll then
	 * leaves only D to insert. Each original label scans the whole selection.
	 */
	private void updateGroup(String groupName) {
		ArrayList<Label> selectedList = mAdapter.getAllSelectedObjs(); //new list
		initSelectedList = DataManager.getInstance().getLabelsByGroup(0, 99999999, true);  
		ArrayList<Label> deleteData = new ArrayList<Label>();  
		ArrayList<Label>      newData = new ArrayList<Label>(); 
		ArrayList<Label>     comData  = new ArrayList<Label>(); 
		for (int i=0; i< initSelectedList.size(); i++){
			Label label = initSelectedList.get(i); 
			boolean flag=true;
			for (int j=0; j < selectedList.size(); j++){
				Label temp = selectedList.get(j);
				if (temp.getSyncId().equals(label.getSyncId())){
					flag = false;  
					comData.add(label);
					break;
				}
			}
			if (flag){
				deleteData.add(label);				
			}
		}
		selectedList.removeAll(comData); //only add the new lable
		//add group name;
		DataManager dataManager = DataManager.getInstance();
		LabelGroup group = dataManager.getCurLabelGroup();
		// The name update, mapping deletes, mapping inserts and broadcast run only when a current
		// group exists, but the dialog is dismissed either way.
		if (group != null) {
			group.setGroupName(groupName);
			DataManager.getInstance().operateObject(group, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
			dataManager.operateMappingForLabelAndGroup(group, deleteData, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
			dataManager.operateMappingForLabelAndGroup(group, selectedList, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
			NotifyCenter.sendBoardcastByDataUpdate("UPDATE_GROUP");
		}
		dismiss(true);

	}

	private void newGroup(String groupName) {
		DataManager dataManager = DataManager.getInstance(); 
		// add group
		LabelGroup newGroup = new LabelGroup();
		// New groups get type 1 and are owned by the stored username.
		newGroup.setGroupType(1);
		ArrayList<Label> selectedList = mAdapter.getAllSelectedObjs(); //new list
		newGroup.setUserId(Preferences.getInstacne().getUsername());
		newGroup.setGroupName(groupName);
		// A false result keeps the dialog open with the "name exists" message.
		boolean flag = DataManager.getInstance().newLabelGroup(newGroup, selectedList);
		if (flag) {
			NotifyCenter.sendBoardcastByDataUpdate("NEW_GROUP");
			// The new group becomes the DataManager's current group before dismiss(true) opens the
			// next page.
			DataManager.getInstance().setCurLabelGroup(newGroup);
			dismiss(true);
		} else {
			// show group name exists message
			String tips = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lb_grp_Name_Error_Eixst_Message");
			String ok = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
			((BaseActivity) getActivity()).showPublicDialog(null, tips, ok, null, null);
		}
	}
//send boardcast
	private void sendBoardcastByGroup(LabelGroup group) {
		// Only the favorites group (type 0) sends this broadcast.
		if (group.getGroupType() == 0) {
			NotifyCenter.sendBoardcastByDataUpdate("UPDATE_FAVORITE_GROUP");
		}
	}
	@Override
	protected void disAbleBnt() {
		// Save is greyed out and disabled; ableBnt below restores the green color and enables it
		// again.
		btnSave.setTextColor(getResources().getColor(R.color.login_text_color));
		btnSave.setEnabled(false);
	}

	@Override
	protected void ableBnt() {
		btnSave.setTextColor(getResources().getColor(R.color.text_light_green));
		btnSave.setEnabled(true);
	}

}
