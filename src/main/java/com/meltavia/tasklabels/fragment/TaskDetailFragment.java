/*
 * Shows and edits one task, the item returned by DataManager.getCurItem(), as a full-page view on
 * phones and a centred popup on tablets, with its labels listed under a header of task fields.
 * onCreateView builds the views and fills them from the item in initData, and onStart loads the
 * label lists and attaches the adapter. The date, time, repetition and reminder pickers report
 * back through the refresh* callbacks, which write only into TextViews. saveItem then parses those
 * TextViews back into the Item through setDueTime, setItemPrority, setItemRepeat and setReminder,
 * and hands it to DataManager with the attached labels. Repetition state is shared with
 * RepetitionPicker through its static repeat and repeatFlag fields, and the roll-forward flow
 * reads Utils.nextDueDate and Utils.skippedOccurrences.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.commonuilib.view.ProgressCircleView;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.ItemAllLabelAdapter;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.DueTimePicker;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.ReminderPick;
import com.meltavia.tasklabels.utils.RepetitionPicker;
import com.meltavia.tasklabels.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Task details
 */
public class TaskDetailFragment extends CustomToolBarFragment implements
		View.OnClickListener,
		InterfaceManager.OndueTimePickerListener,
		InterfaceManager.OnRepetitionListener,
		InterfaceManager.OnReminderListener,
		InterfaceManager.OnSelectedLabelListener {

	/**
	 * Repeat-type codes stored on the Item. getStrRepeat and setItemRepeat map
	 * RepetitionPicker.repeatFlag values 0 to 8 onto these in declaration order, so ONETIME is 0
	 * and YEARLY is 8.
	 */
	public static final String ONETIME = "N";
	public static final String DAILY = "D";
	public static final String WEEKDAY = "WD";
	public static final String WEEKLY = "W";
	public static final String TWOWEEKS = "ETW";
	public static final String MONTHLYWEEK = "MDW";
	public static final String MONTHLYSWEEK = "MSW";
	public static final String MONTHLY = "M";
	public static final String YEARLY = "Y";

	/**
	 * The five priority ImageViews in pri1..pri5 order. setButtonEnable disables them by list
	 * index 0..4, and setPriority reads each view's layout tag.
	 */
	private List<ImageView> rbPrority = new ArrayList<ImageView>();

	/**
	 * Holds the item name, which is written to Item.setItemName on save. Its hint and
	 * 2048-character counter are set up in initHeaderView.
	 */
	private InputTextField etTaskName;
	/**
	 * Holds the subject text that saveItem checks (not blank, at most 512 characters) and stores
	 * with setItemSubject.
	 */
	private InputTextField tvDetailDes;
	private LinearLayout llDue;
	/**
	 * tvYMD and tvHM are the working copy of the due date. setDueTime, showDuePicker,
	 * showRepetitionPicker and pcvClickFunction all parse them back into a Date, so their text
	 * format matters: tvHM holds "time weekday" and only the first space-separated token is used
	 * as the time.
	 */
	private TextView tvHM, tvYMD;
	private LinearLayout rgPri;
	private TextView tvDetailReminder;
	private TextView tvReminder;
	private TextView tvDetailRepe;
	private ProgressCircleView pcv;
	private ListView lvLabels;
	private RelativeLayout task_detail_rl;
	private RelativeLayout opreateRl;
	private LinearLayout rlReminder;
	private LinearLayout rlRepetition;

	private TextView tvSave;
	private TextView tvCancel;
	/**
	 * Localized "no due date" text. Code compares tvYMD's text against it to tell whether the task
	 * currently has a due date.
	 */
	private String strNoDueDate;

	private ItemAllLabelAdapter adapter;
	private Button btnPadAddLabel;
	private String itemFlag = "";
	private String nextDueDay = "";

	/**
	 * Copied from item.getLabelStatus() in initData. setButtonEnable treats 1 as locked (date,
	 * priority and labels blocked) and 0 or 2 as editable.
	 */
	private int isEdit = 0;

	/**
	 * allLabels is every label from DataManager in display order. associatedLabels is the subset
	 * attached to this task, and it is the list passed to DataManager.newItem or updateItem on
	 * save.
	 */
	private ArrayList<Label> allLabels;
	private ArrayList<Label> associatedLabels;

	private ReminderPick reminderPicker;
	private DueTimePicker dueTimePicker;
	private RepetitionPicker repPicker;

	private Item item;
	private InputMethodManager imm;

	private Dialog createLabel_dialog;
	/**
	 * Parallel to allLabels: index i is 1 when that label is checked and 0 when it is not. List
	 * row i + 1 maps to index i because row 0 is the header view. The adapter can replace the
	 * whole array through checkedLabel.
	 */
	private int[] checkStatusLabel;
	private View headerView;
	private EditText etLabelName;

	/**
	 * Priority 0..5 that setItemPrority writes to the item. The priority buttons map pri1 to 4
	 * down to pri5 to 0.
	 */
	private int currentPrority = 0;
	/**
	 * Due time in milliseconds as currently edited. initData seeds it, refreshDueTime and the
	 * roll-forward handler update it, and pcvClickFunction passes it to Utils.showNewNextDueTime.
	 */
	private long dueTimeLong = 0;
	private boolean isAddItemUnderLabel = false;
	/**
	 * Repeat-type code string handed to RepetitionPicker when it is built or reset. It starts from
	 * the item's stored type and is updated by refreshRepetion.
	 */
	private String itemRepetitionFlag = "";
	private float density;
	private BroadcastReceiver receiver;

	private boolean is24Hours;
	private TextView tvAddLabelTextView;
	private TextView tvDescriptionPad;
	private TextView tvDescription;

	private TextView tvSubjectInputMax;
	private TextView tvNameInputMax;
	
	/** short month names */
	String aug , apr , dec , feb ,jan , jul , jun , mar , may , nov , oct,sep;

	/**
	 * The setReminderDialog(true) call here is paired with setReminderDialog(false) in onDestroy.
	 * initView must run before initHeaderView because the header is added to lvLabels. initData
	 * must run after both because it writes into header views and sets the item field that
	 * loadData in onStart reads.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		/** desc 会话框 */
		DataManager.getInstance().setReminderDialog(true);
		strNoDueDate = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"tsk_dtl_noduedate");

		// time1 and time2 bracket the setup calls so the elapsed milliseconds can be logged below.
		long time1 = System.currentTimeMillis();
		initView(view);
		initHeaderView();
		initField();
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		Log.v("AAAAA", "aaaaa");
		initData();
		long time2 = System.currentTimeMillis();
		Log.v("getLabelsCombineTask", "onCreateView:" + (time2 - time1));
		return view;
	}

	@Override
	public boolean isShowTopToolBar() {
		return true;
	}

	/**
	 * Phones show the bottom toolbar. On tablets the bar's height is forced to 0 and requestLayout
	 * is called so it takes no space, and INVISIBLE is returned.
	 */
	@Override
	public int isShowBottomToolBar() {
		if(!Utils.isTabletDevice())
			return View.VISIBLE;

		mBottomToolBarRelativeLayout.getLayoutParams().height = 0;
		mBottomToolBarRelativeLayout.requestLayout();
		return View.INVISIBLE;
	}

	@Override
	public boolean isSupportOutCancel() {
		return false;
	}

	@Override
	public void onDestroy() {
		DataManager.getInstance().setReminderDialog(false);
		super.onDestroy();
	}

	/**
	 * Loads the twelve localized short month names into the month fields, one LanguagePreferences
	 * key per month.
	 */
	public void initField() {
		jan = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh1sht");
		feb = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh2sht");
		mar = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh3sht");
		apr = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh4sht");
		may = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh5sht");
		jun = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh6sht");
		jul = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh7sht");
		aug = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh8sht");
		sep = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh9sht");
		oct = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh10sht");
		nov = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh11sht");
		dec = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh12sht");
	}

	/**
	 * Registers for the NEW_LABEL update so refreshUIview runs after a label is created, for
	 * example from the AddLabelDialog opened by the add-label button.
	 */
	@Override
	protected void initFilterForUpdateUI() {
		super.initFilterForUpdateUI();
		addFilterForUpdateUI("NEW_LABEL", true);
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		boolean bRet = true;

		return bRet;
	}

	/**
	 * Reloads every label and reorders the list so attached labels come first. A label just
	 * created through DataManager.setNewAddLabel is inserted at the front of associatedLabels, so
	 * it starts attached to this task.
	 */
	@Override
	public boolean refreshUIview() {
		allLabels = DataManager.getInstance().getLabelsCombineTask(0, 999);
		if (associatedLabels == null) {
			associatedLabels = new ArrayList<Label>();
		}
		if (DataManager.getInstance().getNewAddLabel() != null) {
			associatedLabels.add(0, DataManager.getInstance()
					.getNewAddLabel());
			// Clearing the pending new label right after consuming it stops a later refresh from
			// attaching it a second time.
			DataManager.getInstance().setNewAddLabel(null);
		}
		changerPosition(allLabels, associatedLabels);
		adapter.setData(allLabels);
		adapter.setAssocitatedLabel(associatedLabels);
		adapter.notifyDataSetChanged();
		DataManager.getInstance().setNewAddLabel(null);

		if (!Utils.isTabletDevice()) {
			((TextView) findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences
					.getInstanse(getActivity()).getPreferenceStringValue(
							"pub_btn_nor_back"));
			((TextView) findViewById(R.string.pub_btn_nor_back))
			.setTextColor(getActivity().getResources().getColor(
							R.color.new_btn_text_color));
		}
		return super.refreshUIview();
	}

	/**
	 * Moves every label whose syncId appears in associatedLabel to the front of datas, in place.
	 * If either list is null or empty, nothing changes.
	 */
	public void changerPosition(ArrayList<Label> datas,
			ArrayList<Label> associatedLabel) {

		if (ObjectUtil.ListEmpty(datas) || ObjectUtil.ListEmpty(associatedLabel)) {
			return;
		}
		// Example: datas [A,B,C,D] and associated [C,A] give tempList [A,C] in datas order. After
		// removeAll, datas is [B,D]. Each add(0) then gives [A,B,D] and then [C,A,B,D], so the
		// moved labels end up in reverse of their original order. A syncId listed twice in
		// associatedLabel adds that label to tempList twice, so it is reinserted twice.
		ArrayList<Label> tempList = new ArrayList<Label>();
		for (int i = 0; i < datas.size(); i++) {
			Label label = datas.get(i);
			for (int j = 0; j < associatedLabel.size(); j++) {
				Label temp = associatedLabel.get(j);
				if (label.getSyncId().equals(temp.getSyncId())) {
					tempList.add(label);
				}
			}
		}
		datas.removeAll(tempList);
		if (!ObjectUtil.ListEmpty(tempList)) {
			for (Label label : tempList) {
				datas.add(0, label);
			}
		}
	}

	/**
	 * Only phones get the back entry on the left of the top toolbar.
	 */
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}

	/**
	 * On tablets the right slot holds the timestamp button, created INVISIBLE, which records the
	 * popup anchor rectangle before switching pages. On phones the right slot is the Save button
	 * that calls saveItem.
	 */
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (Utils.isTabletDevice()) {

			arrList.add(createViewInfo(
					View.INVISIBLE,
					R.string.tsk_dtl_btn_nor_tmsp,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							((BaseActivity) getActivity())
									.initPopupBaseRect(findViewById(R.string.tsk_dtl_btn_nor_tmsp));
							gotoPager(TimeStampFragment.class, null);
						}
					}));
		} else {
			arrList.add(createViewInfo(
					View.VISIBLE, R.string.pub_btn_nor_save,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							saveItem();
						}
					}));
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createAppLogoTextViewInfo());
		}
		return arrList;
	}

	/**
	 * On phones the timestamp page is reached from the bottom toolbar, because the top-right slot
	 * holds Save there.
	 */
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createViewInfo(
					View.VISIBLE, R.string.tsk_dtl_btn_nor_tmsp,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							gotoPager(TimeStampFragment.class, null);
						}
					}));
		}
		return arrList;
	}

	/**
	 * Looks up the list and the tablet-only Cancel/Save bar. On phones the bar is hidden and
	 * saving goes through the toolbar button. Both buttons route to onClick.
	 */
	public void initView(View v) {
		String cancel = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_btn_nor_cancel");
		String save = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_btn_nor_save");
		lvLabels = (ListView) v.findViewById(R.id.lvContent);
		task_detail_rl = (RelativeLayout) v.findViewById(R.id.task_detail_rl);
		opreateRl = (RelativeLayout) v.findViewById(R.id.operateRl);
		tvCancel = (TextView) v.findViewById(R.id.tvCancel);
		tvSave = (TextView) v.findViewById(R.id.tvSave);
		if (Utils.isTabletDevice()) {
			opreateRl.setVisibility(View.VISIBLE);
		} else {
			opreateRl.setVisibility(View.GONE);
		}
		tvCancel.setText(cancel);
		tvSave.setText(save);
		tvCancel.setOnClickListener(this);
		tvSave.setOnClickListener(this);

		setTitle(getTitle());

	}

	/**
	 * Inflates the header with no parent and adds it to lvLabels as list position 0. lvLabels must
	 * already be assigned by initView at this point.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "ResourceAsColor" })
	public void initHeaderView() {
		headerView = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.lv_task_detail, null);
		
		tvSubjectInputMax = (TextView) headerView
				.findViewById(R.id.tvSubjectInputMax);
		tvNameInputMax = (TextView) headerView.findViewById(R.id.tvNameInputMax);

		btnPadAddLabel = (Button) headerView.findViewById(R.id.btnMideAddLabel);
		tvAddLabelTextView = (TextView) headerView
				.findViewById(R.id.tvAddLabelView);
		tvDescriptionPad = (TextView) headerView.findViewById(R.id.descriptionPad);
		tvDescription = (TextView) headerView.findViewById(R.id.description);

		String content = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"tsk_dtl_ttf_nor_cndsp");
		etTaskName = (InputTextField) headerView.findViewById(R.id.etTaskName);
		etTaskName.setHint(Utils.getSpanString(content));
		etTaskName.setHintTextColor(getResources().getColor(
				R.color.login_text_color));
		// The name field is limited to 2048 characters. The watcher below shows how many remain in
		// tvNameInputMax, so typing 2040 characters shows 8.
		etTaskName.setMaxInput(2048);
		etTaskName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					int nNums = 2048 - s.length();
					tvNameInputMax.setText(String.format("%d", nNums));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		/* keep the list from intercepting touches while the field scrolls */
		etTaskName.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down on the field, the parent ListView is asked not to steal
				// the gesture, so the multi-line text can scroll inside the scrolling list.
				// ACTION_UP gives the gesture back, and returning false lets the field still
				// process the touch itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		String title = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"tsk_dtl_ttf_nor_cntitle");
		tvDetailDes = (InputTextField) headerView.findViewById(R.id.detailDes);
		tvDetailDes.setHint(Utils.getSpanString(title));
		tvDetailDes.setHintTextColor(getResources().getColor(
				R.color.login_text_color));

		// 512 is the same limit saveItem checks before saving the subject. The counter works like
		// the name counter above.
		tvDetailDes.setMaxInput(512);
		tvDetailDes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					int nNums = 512 - s.length();
					tvSubjectInputMax.setText(String.format("%d", nNums));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tvDetailDes.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});

		llDue = (LinearLayout) headerView.findViewById(R.id.llChoiceDueTime);
		tvYMD = (TextView) headerView.findViewById(R.id.tvYMD);
		tvHM = (TextView) headerView.findViewById(R.id.tvHM);
		rgPri = (LinearLayout) headerView.findViewById(R.id.rgPri);
		rlReminder = (LinearLayout) headerView.findViewById(R.id.rlReminder);
		rlRepetition = (LinearLayout) headerView
				.findViewById(R.id.rlRepetition);

		ImageView iv1 = (ImageView) headerView.findViewById(R.id.pri1);
		ImageView iv2 = (ImageView) headerView.findViewById(R.id.pri2);
		ImageView iv3 = (ImageView) headerView.findViewById(R.id.pri3);
		ImageView iv4 = (ImageView) headerView.findViewById(R.id.pri4);
		ImageView iv5 = (ImageView) headerView.findViewById(R.id.pri5);

		tvDetailRepe = (TextView) headerView.findViewById(R.id.detailRepe);
		pcv = (ProgressCircleView) headerView.findViewById(R.id.pcvProgress);
		tvDetailReminder = (TextView) headerView
				.findViewById(R.id.detailReminder);
		tvReminder = (TextView) headerView.findViewById(R.id.reminders);

		// Adding the header here fixes the offset of 1 between list positions and allLabels
		// indices that onItemClick relies on.
		lvLabels.addHeaderView(headerView);

		String text = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"tsk_dtl_ttv_nor_cnrem");
		tvReminder.setText(text);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		iv5.setOnClickListener(this);
		btnPadAddLabel.setOnClickListener(this);

		// The order of the adds here defines the indices 0..4 that setButtonEnable uses.
		rbPrority.add(iv1);
		rbPrority.add(iv2);
		rbPrority.add(iv3);
		rbPrority.add(iv4);
		rbPrority.add(iv5);

		// The name field starts non-focusable so the keyboard does not open on entry. Tapping it
		// goes to onClick, which makes it focusable, requests focus and shows the keyboard.
		etTaskName.setFocusable(false);
		etTaskName.setFocusable(false);

		llDue.setOnClickListener(this);
		tvYMD.setOnClickListener(this);
		tvHM.setOnClickListener(this);
		tvDetailRepe.setOnClickListener(this);
		tvDetailReminder.setOnClickListener(this);

		etTaskName.setOnClickListener(this);

		// On tablets the pad-style description label replaces the normal one. The progress ring's
		// left margin is set to 29dp, converted to pixels with the screen density.
		if (Utils.isTabletDevice()) {
			tvDescriptionPad.setVisibility(View.VISIBLE);
			tvDescription.setVisibility(View.GONE);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pcv
					.getLayoutParams();
			density = getActivity().getResources().getDisplayMetrics().density;
			int marginValue = Utils.dip2px(density, 29.0F);
			lp.setMargins(marginValue, 0, 0, 0);
			pcv.setLayoutParams(lp);
		}

		// get current label, show / hide add label button.
		Label label = DataManager.getInstance().getCurLabel();
		Item curItem = DataManager.getInstance().getCurItem();
		// The add-label button is hidden only when the current label is shared and the item is
		// bound to it. If either the label or the item is null, the layout's own visibility stays.
		if (label != null && curItem != null) {
			if (label.isShareLabel() && curItem.isBandLabel()) {
				btnPadAddLabel.setVisibility(View.INVISIBLE);
			} else {
				btnPadAddLabel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * updateText and loadData run before the adapter is built because the adapter is constructed
	 * from allLabels and associatedLabels. A new adapter and click listener are set on every
	 * onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();

		updateText();

		loadData();

		adapter = new ItemAllLabelAdapter(getActivity()
				.getApplicationContext(), allLabels, associatedLabels, this);
		lvLabels.setAdapter(adapter);

		lvLabels.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the header view
				if (arg2 < 1) {
					return;
				}
				ImageView iv_isChecked = (ImageView) arg1
						.findViewById(R.id.ivChecked);
				// Maps the list position past the header onto allLabels and checkStatusLabel.
				Label label = allLabels.get(arg2 - 1);

				// Toggles the row. Unchecking removes the first associated label with the same
				// syncId. Checking appends the label, creating associatedLabels if it is null. A
				// state other than 0 or 1 is left unchanged.
				if (checkStatusLabel[arg2 - 1] == 1) {
					checkStatusLabel[arg2 - 1] = 0;
					iv_isChecked.setImageResource(R.drawable.option_off);
					for (int i = 0; i < associatedLabels.size(); i++) {
						Label temp = associatedLabels.get(i);
						if (temp.getSyncId().equals(label.getSyncId())) {
							associatedLabels.remove(temp);
							break;
						}

					}
				} else if (checkStatusLabel[arg2 - 1] == 0) {
					checkStatusLabel[arg2 - 1] = 1;
					iv_isChecked.setImageResource(R.drawable.option_on);
					if (associatedLabels == null) {
						associatedLabels = new ArrayList<Label>();
					}
					associatedLabels.add(label);
				}
				// The adapter gets the updated attachment list so rebound rows show the new
				// checked state.
				adapter.setAssocitatedLabel(associatedLabels);
			}
		});

		setButtonEnable();
	}

	/**
	 * Needs the item field from initData. An existing item uses its cached associated labels,
	 * falling back to DataManager.getLabelsByItem when that list is null or empty. A new item
	 * starts attached to the current label only when the item is bound to a label.
	 */
	public void loadData() {
		allLabels = DataManager.getInstance().getLabelsCombineTask(0, 999);
		// A fresh zero-filled array means every row starts unchecked here until the adapter
		// reports otherwise through checkedLabel.
		checkStatusLabel = new int[allLabels.size()];

		if (!item.isNewItem()) {

			ArrayList<Label> tempArray = item.getAssociatedLabels();
			if (tempArray == null || tempArray.size() == 0) {
				tempArray = DataManager.getInstance().getLabelsByItem(
						item.getSyncId());
			}
			associatedLabels = new ArrayList<Label>();
			if (tempArray != null && tempArray.size() > 0) {
				associatedLabels.addAll(tempArray);
			}

		} else {
			associatedLabels = new ArrayList<Label>();
			Label label = DataManager.getInstance().getCurLabel();
			if (label != null && item.isBandLabel()) {
				associatedLabels.add(label);
			}
		}

		// sort label
		changerPosition(allLabels, associatedLabels);
	}

	/**
	 * Fills every header field from the current item. It also resets RepetitionPicker's static
	 * repeat state first, because that state is shared and the previous screen may have left a
	 * flag set.
	 */
	@SuppressLint("SimpleDateFormat")
	public void initData() {

		RepetitionPicker.repeat = "";
		RepetitionPicker.repeatFlag = 0;

		// The current item must be non-null, because its getters are called right away without a
		// check.
		item = DataManager.getInstance().getCurItem();

		String etString = item.getItemName();
		etString = Utils.decodeSpecial(etString);
		long dueTime = item.getDueTime();
		String tvDetailDesc = item.getItemSubject();
		tvDetailDesc = Utils.decodeSpecial(tvDetailDesc);

		int itemPriority = item.getItemPriority();
		String repeatString = item.getItemRepeatType();
		isEdit = item.getLabelStatus();
		int reminderUnit = item.getReminderUnit();
		int reminderValue = item.getReminderValue();

		itemRepetitionFlag = item.getItemRepeatType();
		dueTimeLong = item.getDueTime();

		etTaskName.setText(etString);

		if (tvDetailDesc != null) {
			tvDetailDes.setText(tvDetailDesc);
		} else {
			tvDetailDes.setText("");
		}

		String noDueDate;
		// A due time of 0 and Utils.NO_DUE_TIME both mean "no due date", which setDueTime stores
		// as NO_DUE_TIME.
		if ((dueTime != 0) &&( dueTime!=Utils.NO_DUE_TIME )) {
			Date date = new Date(dueTime);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int weekInt = c.get(Calendar.DAY_OF_WEEK);
			String week = getWeekByInt(weekInt);

			SimpleDateFormat format = Utils.getSystemFomat();
			SimpleDateFormat format2 = Utils.getSystemFormatDate();

			String dueDateString = format.format(date);
			String dueDate = format2.format(date);
			// Takes everything after the date text plus one separator character from the full
			// formatted string. For example, a full string of the date text, then "#", then
			// "09:30" yields "09:30".
			String hmString = dueDateString.substring(dueDateString.indexOf(dueDate) + dueDate.length() + 1, dueDateString.length());
			
			tvYMD.setText(dueDate);
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.text_gray));
			// tvHM holds the time and weekday separated by a space. Parsers later split on the
			// space and keep only the time.
			tvHM.setText(hmString + " " + week);
		} else {
			noDueDate = LanguagePreferences
					.getInstanse(getActivity()).getPreferenceStringValue(
							"tsk_dtl_noduedate");
			tvYMD.setText(noDueDate);
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.new_defaut_text_color));
			tvHM.setVisibility(View.GONE);

			// Without a due date, the repetition and reminder rows are hidden. showDuePicker shows
			// them again.
			rlRepetition.setVisibility(View.GONE);
			rlReminder.setVisibility(View.GONE);
		}

		if (item.isNewItem()) {
			pcv.setChecked(false);
			pcv.setAngle(0);
		} else {
			pcv.setVisibility(View.VISIBLE);
			boolean isCheck = item.isChecked();
			pcv.setChecked(isCheck);
			// Utils.pcvPercent gives a signed value: zero or more is drawn green and negative is
			// drawn red. Below -360 an unchecked task shows the exclamation mark and the value is
			// clamped. The absolute value becomes the angle, so -400 draws 360 with the mark and
			// -90 draws a red 90.
			int percent = Utils.pcvPercent(dueTime);
			if (percent >= 0) {
				// green
				pcv.setProgressColor(getActivity().getResources().getColor(
						R.color.complete_circle_green));
			} else {
				// red
				pcv.setProgressColor(Color.RED);
			}

			if (percent < -360 && !isCheck) {
				pcv.setIsShowExclamationMark(true);
				percent = -360;
			} else {
				pcv.setIsShowExclamationMark(false);
			}

			if (percent <= 0) {
				percent = -percent;
			}

			pcv.setAngle(percent);
		}

		// Reminder unit 0 is none, 1 minutes, 2 hours and 3 days. Any other unit leaves the
		// layout's text. The text must stay "value unit" separated by one space, because
		// setReminder splits it on save.
		if (reminderUnit == 0) {
			String none = ((BaseActivity) getActivity())
					.getLanguageValue("pub_None");
			tvDetailReminder.setText(none);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.default_text_color));
		} else if (reminderUnit == 1) {
			String min = LanguagePreferences
					.getInstanse(getActivity()).getPreferenceStringValue(
							"pub_ttv_nor_mins");
			tvDetailReminder.setText(reminderValue + " " + min);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.text_gray));
		} else if (reminderUnit == 2) {
			String hour = LanguagePreferences
					.getInstanse(getActivity()).getPreferenceStringValue(
							"pub_ttv_nor_hours");
			tvDetailReminder.setText(reminderValue + " " + hour);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.text_gray));
		} else if (reminderUnit == 3) {
			String day = LanguagePreferences
					.getInstanse(getActivity()).getPreferenceStringValue(
							"pub_ttv_nor_days");
			tvDetailReminder.setText(reminderValue + " " + day);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.text_gray));
		}
		setPriority(itemPriority);

		Log.v("AAAAA", "repeatString : " + repeatString);
		// Null or empty repeat type shows the "once" label. Otherwise the repetition picker is
		// built or reset with the stored flag but not displayed.
		if (repeatString == null || (repeatString != null && repeatString.equals(""))) {
			String once = LanguagePreferences
					.getInstanse(getActivity()).getPreferenceStringValue(
							"pub_btn_nor_once");
			tvDetailRepe.setText(once);
		} else {
			showRepetitionPicker(false);
		}

		// Tapping the ring toggles completion. For a one-time task (repeatFlag 0) it checks or
		// unchecks the item directly. For a repeating task that is not checked, it opens the
		// roll-forward dialog instead of checking it.
		pcv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isNewItem()) {
					int index = RepetitionPicker.repeatFlag;
					if (pcv.isChecked()) {
						pcv.setChecked(false);
						item.setChecked(false);
					} else if (index == 0) {
						pcv.setChecked(true);
						item.setChecked(true);
					} else {
						pcvClickFunction();
					}

				} else {
					// Archived tasks (getIsArchive() == 1) only get a locked-task alert, and their
					// completion state is not changed.
					if (1 == item.getIsArchive()) {
						String title = LanguagePreferences
								.getInstanse(getActivity())
								.getPreferenceStringValue(
										"tsk_vw_sharedtask_lock_alert_title");
						String content = LanguagePreferences
								.getInstanse(getActivity())
								.getPreferenceStringValue("pub_archive_task_msg");
						String btnLeft = LanguagePreferences
								.getInstanse(getActivity())
								.getPreferenceStringValue("pub_btn_nor_ok");
						((BaseActivity) getActivity()).showPublicDialog(title,
								content, null, btnLeft, null);
					}

					else {
						// repeatFlag is the static value last set through RepetitionPicker, not
						// the item's stored repeat type.
						int index = RepetitionPicker.repeatFlag;
						if (pcv.isChecked()) {
							pcv.setChecked(false);
							item.setChecked(false);
							int percent = Utils.pcvPercent(item.getDueTime());
							if (percent >= 0) {
								// green
								pcv.setProgressColor(getActivity()
										.getResources().getColor(
												R.color.complete_circle_green));
							} else {
								// red
								pcv.setProgressColor(Color.RED);
							}

							// Unlike initData, the exclamation mark here does not depend on the
							// checked state, because this branch has just unchecked the item.
							if (percent < -360) {
								pcv.setIsShowExclamationMark(true);
								percent = -360;
							} else {
								pcv.setIsShowExclamationMark(false);
							}

							if (percent <= 0) {
								percent = -percent;
							}
							pcv.setAngle(percent);
						} else if (index == 0) {
							pcv.setIsShowExclamationMark(false);
							pcv.setChecked(true);
							item.setChecked(true);
						} else {
							pcvClickFunction();
						}
					}
				}
			}
		});
	}

	/**
	 * Only msg.what == 2 is acted on. The dialog opened by pcvClickFunction has undo on the left
	 * and OK on the right. Instead of marking the item complete, the due date is moved to
	 * Utils.nextDueDate, dueTimeLong is updated, the picker is reset to that date, and the ring is
	 * recomputed.
	 */
	private Handler pcvClickhandler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				SimpleDateFormat sdf;
				Date d;
				// A '#' means nextDueDate is in the system date format. It is parsed and
				// reformatted, and the text before '#' becomes the new tvYMD. If parsing fails, d
				// stays at the current time.
				if (Utils.nextDueDate.contains("#")) {
					sdf = Utils.getSystemFomat();

					d = new Date();

					try {
						d = sdf.parse(Utils.nextDueDate);
					} catch (ParseException e) {

						e.printStackTrace();
					}
					SimpleDateFormat systemFormat = Utils.getSystemFomat();
					String sysDate = systemFormat.format(d);

					tvYMD.setText(sysDate.split("#")[0]);
					tvYMD.setTextColor(getActivity().getResources().getColor(
							R.color.text_gray));
				}

				sdf = Utils.getSystemFomat();
				Date date = new Date();

				try {
					// nextDueDate is parsed again here whether or not it contains '#'. On
					// ParseException, date stays at the current time, so the due time rolls to
					// "now".
					date = sdf.parse(Utils.nextDueDate);
				} catch (ParseException e) {

					e.printStackTrace();
				}
				long nextDueTime = date.getTime();

				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(nextDueTime);
				// The picker is reset to the new date so its next display and repeat calculations
				// start from the rolled-forward occurrence.
				repPicker.resetRepetitionValue(c, itemRepetitionFlag);
				// Updating dueTimeLong means a later tap rolls forward from this date instead of
				// the old one.
				dueTimeLong = date.getTime();
				int percent = Utils.pcvPercent(nextDueTime);
				if (percent >= 0) {
					// green
					pcv.setProgressColor(getActivity().getResources().getColor(
							R.color.complete_circle_green));
				} else {
					// red
					pcv.setProgressColor(Color.RED);
				}

				if (percent < -360) {
					pcv.setIsShowExclamationMark(true);
					percent = -360;
				} else {
					pcv.setIsShowExclamationMark(false);
				}

				if (percent <= 0) {
					percent = -percent;
				}

				pcv.setAngle(percent);
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void pcvClickFunction() {
		String title = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_RepeatTask_checkAction_title");
		String strLeft = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_undo");
		String strRight = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_btn_nor_ok");
		String strNoDueDate = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"tsk_dtl_noduedate");
		String content = "";

		String yhdString = tvYMD.getText().toString();
		String hmString = tvHM.getText().toString();

		// With no due date the message content stays empty and only the title and buttons are
		// shown.
		if (yhdString.equals(strNoDueDate) || yhdString.equals("4102416000000")) {
			// has not Due Date
			tvYMD.setTextColor(getActivity().getResources().getColor(	R.color.text_gray));
			Date date = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			
		} else {
			// has Due Date
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.text_gray));

			String[] hms = hmString.split(" ");
			String s = yhdString + " " + hms[0] + ":00";
			// Utils.skippedOccurrences and Utils.nextDueDate are read right after this call, so it must run before
			// content is built. The '#' in nextDueDate is replaced with a space for display only.
			Utils.showNewNextDueTime(getStrRepeat(RepetitionPicker.repeatFlag),
					dueTimeLong, getActivity());

			// The message uses the template that includes the skipped-occurrence count when it is
			// above zero, otherwise the one with only the next due date.
			if (Utils.skippedOccurrences > 0) {
				content = LanguagePreferences
						.getInstanse(getActivity())
						.getPreferenceStringValue("pub_btn_task_check_action2");
				content = String.format(content, Utils.skippedOccurrences, Utils.nextDueDate
						.replace("#", " "));
			} else {
				content = LanguagePreferences
						.getInstanse(getActivity())
						.getPreferenceStringValue("pub_btn_task_check_action1");
				content = String.format(content, Utils.nextDueDate.replace("#",
						" "));
			}
		}

		((BaseActivity) getActivity()).showPublicDialog(title, content,
				strLeft, strRight, pcvClickhandler);
	}

	/**
	 * Called from onStart and refreshDueTime. Locked tasks (isEdit 1) get the date and all five
	 * priorities disabled and the label list hidden. Editable ones show the labels and enable
	 * repetition and reminder only when tvYMD holds a real date. Other isEdit values change
	 * nothing.
	 */
	public void setButtonEnable() {
		if (isEdit == 1) {
			tvYMD.setEnabled(false);
			rbPrority.get(0).setEnabled(false);
			rbPrority.get(1).setEnabled(false);
			rbPrority.get(2).setEnabled(false);
			rbPrority.get(3).setEnabled(false);
			rbPrority.get(4).setEnabled(false);
			lvLabels.setVisibility(View.INVISIBLE);

		} else if (isEdit == 2 || isEdit == 0) {
			lvLabels.setVisibility(View.VISIBLE);
			if (tvYMD.getText().toString().equals(strNoDueDate)) {
				tvDetailRepe.setEnabled(false);
				tvDetailReminder.setEnabled(false);

				tvDetailReminder.setTextColor(getActivity().getResources()
						.getColor(R.color.default_text_color));
				tvYMD.setTextColor(getActivity().getResources().getColor(
						R.color.default_text_color));
			} else {
				tvDetailRepe.setEnabled(true);
				tvDetailReminder.setEnabled(true);

				tvYMD.setTextColor(getActivity().getResources().getColor(
						R.color.text_gray));
			}
		}
	}

	/**
	 * Highlights the priority view whose layout tag plus n equals 5, so n = 4 selects the view
	 * tagged 1. Values outside 0..5 are ignored. currentPrority is set only when a view's tag
	 * matches.
	 */
	public void setPriority(int n) {
		if (n > 5 || n < 0)
			return;

		for (int i = 0; i < rbPrority.size(); i++) {
			int tag = Integer.parseInt(rbPrority.get(i).getTag().toString());
			if (tag + n == 5) {
				currentPrority = n;
				rbPrority.get(i).setBackgroundColor(
						getResources().getColor(R.color.btn_selected));
			} else {
				rbPrority.get(i).setBackgroundColor(
						getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Pads to two digits: 7 gives "07" and 12 stays "12". Any negative number also gets the
	 * prefix, so -3 gives "0-3".
	 */
	private String getNormalStr(int ints) {
		String newStr = String.valueOf(ints);
		if (ints < 10) {
			return "0" + newStr;
		}
		return newStr;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to localized weekday names.
	 * Any other value gives a single space.
	 */
	public String getWeekByInt(int n) {
		String result;
		switch (n) {
		case 1:
			result = LanguagePreferences
					.getInstanse(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_6sun");
			break;
		case 2:
			result = LanguagePreferences
					.getInstanse(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_0mon");
			break;
		case 3:
			result = LanguagePreferences
					.getInstanse(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_1Tue");
			break;
		case 4:
			result = LanguagePreferences
					.getInstanse(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_2wed");
			break;
		case 5:
			result = LanguagePreferences
					.getInstanse(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_3thu");
			break;
		case 6:
			result = LanguagePreferences
					.getInstanse(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_4fri");
			break;
		case 7:
			result = LanguagePreferences
					.getInstanse(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_5sat");
			break;
		default:
			result = " ";
			break;
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			goBack();
			break;
		case R.id.tvCancel:
			goBack();
			break;
		case R.id.tvSave:
			saveItem();
			break;

		case R.id.detailDes:
			tvDetailDes.setFocusable(true);
			imm.showSoftInput(tvDetailDes, InputMethodManager.SHOW_FORCED);
			break;

		case R.id.etTaskName:
			etTaskName.setFocusable(true);
			etTaskName.setFocusableInTouchMode(true);
			etTaskName.requestFocus();
			imm.showSoftInput(etTaskName, InputMethodManager.SHOW_FORCED);

			break;

		case R.id.llChoiceDueTime:
		case R.id.tvYMD:
		case R.id.tvHM:
			// The keyboard is hidden before each picker opens so the popup is not covered. tvHM is
			// made visible because initData hides it for tasks without a due date.
			closeImm(v);
			tvHM.setVisibility(View.VISIBLE);
			showDuePicker();
			break;

		// The buttons are ordered highest first: pri1 stores 4 and pri5 stores 0.
		case R.id.pri1:
			closeImm(v);
			currentPrority = 4;
			setPriority(4);
			break;
		case R.id.pri2:
			closeImm(v);
			currentPrority = 3;
			setPriority(3);
			break;
		case R.id.pri3:
			closeImm(v);
			currentPrority = 2;
			setPriority(2);
			break;
		case R.id.pri4:
			closeImm(v);
			currentPrority = 1;
			setPriority(1);
			break;
		case R.id.pri5:
			closeImm(v);
			currentPrority = 0;
			setPriority(0);
			break;

		case R.id.detailRepe:
			closeImm(v);
			showRepetitionPicker(true);
			break;

		case R.id.detailReminder:
			closeImm(v);
			showReminderPicker();
			break;

		case R.id.btnMideAddLabel:
			// Creating a label is allowed for member type 2 or while the label count is below the
			// limit. Otherwise the purchase dialog is shown.
			int type = Preferences.getInstacne().getMemberType();
			int labelCount = DataManager.getInstance().getLabelCount();
			int labelLimit = Preferences.getInstacne().getLabelLimit();
			if (type == 2 || labelCount < labelLimit) {
				AddLabelDialog dialog = new AddLabelDialog(false);
				dialog.setStyle(AddLabelDialog.STYLE_NO_TITLE, 0);
				dialog.setIsNewLabel(true);
				dialog.setAddLabelUnderTask(true);
				dialog.setGoto(false);
				dialog.show(
						((BaseActivity) getActivity())
								.getSupportFragmentManager(),
						AddLabelDialog.class.getName());
			} else {
				ShowBuyDialog();
			}

			break;

		default:
			break;
		}
	}

	public void closeImm(View v) {
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public int getPopupViewWidth() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_width_size);
	}

	@Override
	public int getPopupViewHeight() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_height_size);
	}

	/**
	 * Validates the subject from tvDetailDes: blank or whitespace-only text, or more than 512
	 * characters, shows an error and stays on the page. New items are saved only below the task
	 * limit. At the limit, member type 3 gets a toast, type 2 gets nothing and other types get the
	 * purchase prompt.
	 */
	public void saveItem() {
		LanguagePreferences languagePref = LanguagePreferences
				.getInstanse(getActivity());

		String itemName = tvDetailDes.getText().toString();
		if (itemName.trim().length() == 0) {
			String ok = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
			String content = languagePref
					.getPreferenceStringValue("tsk_vw_alt_Subject_Error_Empty");
			((BaseActivity) getActivity()).showPublicDialog(null, content, ok,
					null, null);
			return;
		}

		if (itemName.length() > 512) {
			String ok = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
			String alert = languagePref
					.getPreferenceStringValue("pub_Alert");
			String content = getActivity().getResources().getString(
					R.string.tsk_vw_description_Error_MaxLimit);
			((BaseActivity) getActivity()).showPublicDialog(alert, content, ok,
					null, null);
			return;
		}

		if (item.isNewItem()) {

			int taskCount = DataManager.getInstance().getTasksCount();
			if (taskCount < Preferences.getInstacne().getTaskLimit()) {
				saveNewItem(item, itemName);
			} else {
				Preferences pref = Preferences.getInstacne();
				int memberType = pref.getMemberType();
				if (memberType == 3) {
					String text = LanguagePreferences
							.getInstanse(getActivity())
							.getPreferenceStringValue("lmn_vw_lockgroup_title");
					Toast.makeText(getActivity(), text, Toast.LENGTH_LONG)
							.show();

				} else if (memberType != 2) {
					TipToBuy();
				}

			}

		} else {
			saveEdieItem(item, itemName);
		}

		// Reached on every path that passed validation, so the page closes even when the task
		// limit blocked a new item.
		goBack();
	}

	public void TipToBuy() {

		String getTitle = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"lmn_vw_lockgroup_msg");
		String getMsg = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"lmn_vw_ttv_mem_msg");
		String back = ((BaseActivity) getActivity())
				.getLanguageValue("pub_btn_nor_back");
		String learnMore = ((BaseActivity) getActivity())
				.getLanguageValue("pub_Learn_More");

		((BaseActivity) getActivity()).showPublicDialog(getTitle, getMsg, back,
				learnMore, handler);
	}

	/**
	 * Answers the purchase prompts from TipToBuy and ShowBuyDialog. Only what == 2 is acted on,
	 * and it opens the premium dialog. On tablets this page closes first and the dialog is shown
	 * on BaseActivity.g_pHomeActivity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 2:
				if (Utils.isTabletDevice()) {
					goBack();
					Utils.showPermiumDialog(BaseActivity.g_pHomeActivity, false);
					return;
				}

				Utils.showPermiumDialog(getActivity(), false);
				break;
			}
		}
	};

	/**
	 * save editing item.
	 * 
	 * @param item
	 */
	public void saveEdieItem(Item item, String itemName2) {
		// A matching snooze entry is removed before the item is updated. The loop breaks right
		// after the removal, because removing from a list while a for-each loop keeps iterating it
		// throws ConcurrentModificationException.
		List<Item> snoozeItems = DataManager.getInstance().getSnoozeItemList();

		for (Item snoozeItem : snoozeItems) {
			if (snoozeItem.getSyncId().equals(item.getSyncId())) {

				DataManager.getInstance().getSnoozeItemList()
						.remove(snoozeItem);
				break;
			}
		}

		item.setItemSubject(itemName2);
		setDueTime(item);
		setItemPrority(item);
		setItemRepeat(item);
		setReminder(item);

		// The completed time is stamped with the current time when the ring is checked, and
		// cleared to 0 when it is not.
		if (pcv.isChecked()) {
			item.setIsChecked(1);
			item.setCompletedTime(System.currentTimeMillis());
		} else {
			item.setIsChecked(0);
			item.setCompletedTime(0);
		}

		String subject = etTaskName.getText().toString();
		subject = subject == null ? "" : subject;
		item.setItemName(subject);

		item.setModifiedTime(System.currentTimeMillis());

		// The UPDATE_ITEM broadcast is sent only when DataManager reports the update succeeded.
		boolean flag = DataManager.getInstance().updateItem(item,
				associatedLabels);
		if (flag) {
			NotifyCenter.sendBoardcastByDataUpdate("UPDATE_ITEM");
		}
	}

	/**
	 * Fills the item the same way as saveEdieItem, then sets the fields a new record needs: order,
	 * archive and deleted flags of 0, owner, sync flag 0, item type 1 and timestamps. NEW_ITEM is
	 * broadcast only on success.
	 */
	public void saveNewItem(Item item, String itemName3) {
		item.setItemSubject(itemName3);
		setDueTime(item);
		setItemPrority(item);
		setItemRepeat(item);
		setReminder(item);

		String subject = etTaskName.getText().toString();
		subject = subject == null ? "" : subject;
		item.setItemName(subject);
		if (pcv.isChecked()) {
			item.setIsChecked(1);
			item.setCompletedTime(System.currentTimeMillis());
		} else {
			item.setIsChecked(0);
			item.setCompletedTime(0);
		}
		// The order comes from getMaxOrder, which adds the current time to the value DataManager
		// returns.
		item.setItemOrder(getMaxOrder());
		item.setLastAction(0);

		item.setIsArchive(0);
		item.setIsDeleted(0);

		long now = System.currentTimeMillis();
		Preferences pref = Preferences.getInstacne();

		item.setUserId(pref.getUsername());
		item.setModifiedTime(now);

		item.setIsFinishSync(0);
		item.setUpdatedTime(System.currentTimeMillis());
		item.setItemType(1);

		boolean flag = DataManager.getInstance().newItem(item, associatedLabels);
		if (flag) {
			NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");
		}
	}

	/**
	 * Returns the labels whose checkStatusLabel entry is 1. It depends on the array staying
	 * index-aligned with allLabels.
	 */
	public ArrayList<Label> getDetachLabels() {
		ArrayList<Label> detachLabels = new ArrayList<Label>();
		for (int i = 0; i < checkStatusLabel.length; i++) {
			if (checkStatusLabel[i] == 1) {
				detachLabels.add(allLabels.get(i));
			}
		}

		return detachLabels;
	}

	private void setReminder(Item item) {
		// Parses the "value unit" text written by initData, ReminderPick or refreshReminder.
		// Example: "15" followed by the localized minutes word gives value 15 and unit 1.
		String[] str = tvDetailReminder.getText().toString().split(" ");
		String minStr = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_ttv_nor_mins");
		String hourStr = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_ttv_nor_hours");
		String dayStr = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_ttv_nor_days");
		String none = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_None");
		// "No", "none" and the localized none word store value 0. Any other first token must be an
		// integer, because it goes straight into Integer.parseInt.
		if (str[0].equals("No") || str[0].equals("none") || str[0].equals(none)) {
			item.setReminderValue(0);
		} else {
			item.setReminderValue(Integer.parseInt(str[0]));
		}

		// The unit comes from the second token matched against the localized minute, hour and day
		// words. A token that matches none of them stores unit 0.
		if (str[0].equals("none") || str[0].equals(none)) {
			item.setReminderUnit(0);
		} else if (str[1].equals(minStr)) {
			item.setReminderUnit(1);
		} else if (str[1].equals(hourStr)) {
			item.setReminderUnit(2);
		} else if (str[1].equals(dayStr)) {
			item.setReminderUnit(3);
		} else {
			item.setReminderUnit(0);
		}
	}

	/**
	 * Orders a new item after existing ones by returning the current time plus the value
	 * DataManager.getItemsByOrder gives.
	 */
	private double getMaxOrder() {
		Log.e("SQLData", "start getMaxOrder");
		double maxOrder = DataManager.getInstance().getItemsByOrder(0, 0, 0, false);
		if (TextUtils.isEmpty(String.valueOf(maxOrder))) {
			maxOrder = System.currentTimeMillis();
		}
		return System.currentTimeMillis() + maxOrder;
	}

	/**
	 * Same mapping as setItemRepeat but returns the code. Flags outside 0..8 fall back to ONETIME.
	 */
	public String getStrRepeat(int flag) {
		String result = ONETIME;
		switch (flag) {
		case 0:
			result = ONETIME;
			break;
		case 1:
			result = DAILY;
			break;
		case 2:
			result = WEEKDAY;
			break;
		case 3:
			result = WEEKLY;
			break;
		case 4:
			result = TWOWEEKS;
			break;
		case 5:
			result = MONTHLYWEEK;
			break;
		case 6:
			result = MONTHLYSWEEK;
			break;
		case 7:
			result = MONTHLY;
			break;
		case 8:
			result = YEARLY;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Sets the repeat type chosen in the picker; items without a due date are
	 * always stored as one-time ("N"). Resets the picker state afterwards.
	 */
	public void setItemRepeat(Item item) {
		int index = RepetitionPicker.repeatFlag;
		Log.e("repeat ", " index:" + index);
		switch (index) {
		case 0:
			item.setItemRepeatType(ONETIME);
			break;
		case 1:
			item.setItemRepeatType(DAILY);
			break;
		case 2:
			item.setItemRepeatType(WEEKDAY);
			break;
		case 3:
			item.setItemRepeatType(WEEKLY);
			break;
		case 4:
			item.setItemRepeatType(TWOWEEKS);
			break;
		case 5:
			item.setItemRepeatType(MONTHLYWEEK);
			break;
		case 6:
			item.setItemRepeatType(MONTHLYSWEEK);
			break;
		case 7:
			item.setItemRepeatType(MONTHLY);
			break;
		case 8:
			item.setItemRepeatType(YEARLY);
			break;
		default:
			break;
		}
		if (item.getDueTime() == 0 || item.getDueTime()==Utils.NO_DUE_TIME) {
			item.setItemRepeatType(ONETIME);
		}

		RepetitionPicker.repeatFlag = 0;
		RepetitionPicker.repeat = "";

	}

	/**
	 * Values outside 0..5 leave the item's stored priority unchanged.
	 */
	public void setItemPrority(Item item) {
		if (currentPrority > -1 && currentPrority < 6) {
			item.setItemPriority(currentPrority);
		}
	}

	/**
	 * Rebuilds the due time from the text fields. For example, tvYMD text plus "#" plus "09:30"
	 * from "09:30 Mon" plus ":00" is parsed with the system format. If parsing fails, the current
	 * time is stored. The no-due-date text stores Utils.NO_DUE_TIME instead.
	 */
	public void setDueTime(Item item) {
		String yhdString = tvYMD.getText().toString();
		String hmString = tvHM.getText().toString();
		String noDueDate = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"tsk_dtl_noduedate");
		if (!yhdString.equals(noDueDate)) {
			String[] hms = hmString.split(" ");
			String dueTime = yhdString + "#" + hms[0] + ":00";
			SimpleDateFormat sdf = Utils.getSystemFomat();
			Date d = new Date();
			try {
				d = sdf.parse(dueTime);
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
			item.setDueTime(d.getTime());
		} else {
			/** desc 存入2099年时间戳 **/
			item.setDueTime(Utils.NO_DUE_TIME);
		}

	}

	/**
	 * A new item's picker opens at unit and value 0. An existing item's picker opens at the
	 * reminder stored on the item, not at the text currently on screen. Tablets drop it below the
	 * field and phones show it at the bottom of the page.
	 */
	public void showReminderPicker() {
		if (item.isNewItem()) {
			reminderPicker = new ReminderPick(getActivity(), this,
					tvDetailReminder.getWidth(), 0, 0);
		} else {
			reminderPicker = new ReminderPick(getActivity(), this,
					tvDetailReminder.getWidth(), item.getReminderUnit(),
					item.getReminderValue());
		}
		reminderPicker.setOutsideTouchable(true);
		reminderPicker.setFocusable(true);
		if (Utils.isTabletDevice()) {
			reminderPicker.showAsDropDown(tvDetailReminder, 0, 0);
		} else {
			reminderPicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void showDuePicker() {
		String yhdString = tvYMD.getText().toString();
		String hmString = tvHM.getText().toString();
		rlRepetition.setVisibility(View.VISIBLE);
		rlReminder.setVisibility(View.VISIBLE);
		String[] hms = hmString.split(" ");
		String dueTime = yhdString + "#" + hms[0] + ":00";

		SimpleDateFormat sdf = Utils.getSystemFomat();
		Date d = new Date();
		try {
			d = sdf.parse(dueTime);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);


		if(tvYMD.getText().equals(strNoDueDate))
		{
			dueTimePicker = new DueTimePicker(getActivity(),0, this,	llDue.getWidth());
		}else{
			dueTimePicker = new DueTimePicker(getActivity(),
					c.getTimeInMillis(), this,
					llDue.getWidth());
		}
		dueTimePicker.setOutsideTouchable(true);
		dueTimePicker.setFocusable(true);

		if (Utils.isTabletDevice()) {
			dueTimePicker.showAsDropDown(llDue, 0, 0);
		} else {
			dueTimePicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void showRepetitionPicker(boolean isShowPicker) {
		String yhdString = tvYMD.getText().toString();
		String hmString = tvHM.getText().toString();
		String[] hms = hmString.split(" ");
		String dueTime = yhdString + "#" + hms[0] + ":00";
		SimpleDateFormat sdf = Utils.getSystemFomat();
		Date d = new Date();
		try {
			d = sdf.parse(dueTime);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);

		if (repPicker == null) {
			RepetitionPicker.repeat = "";
			RepetitionPicker.repeatFlag = 0;
			Log.v("itemrepeatFlag new ", "flag:" + itemRepetitionFlag);
			repPicker = new RepetitionPicker(getActivity(), itemRepetitionFlag, c, this,
					tvDetailRepe.getWidth());
		} else {
			Log.v("itemrepeatFlag second ", "flag:" + itemRepetitionFlag);
			repPicker.resetRepetitionValue(c, itemRepetitionFlag);
		}
		if (isShowPicker) {
			repPicker.setOutsideTouchable(true);
			repPicker.setFocusable(true);
			if (Utils.isTabletDevice()) {
				repPicker.setWidth(tvDetailRepe.getWidth());
				repPicker.showAsDropDown(tvDetailRepe, 0, 0);
			} else {
				repPicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public boolean refreshDueDate(String date) {

		// An empty date means the due date was cleared: the no-due-date text and a None reminder
		// are shown, and the repetition and reminder rows are hidden. Any other date is converted
		// to the local display format before being shown.
		if (date.equals("")) {
			String noDueDate = ((BaseActivity) getActivity())
					.getLanguageValue("tsk_dtl_noduedate");
			tvYMD.setText(noDueDate);
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.default_text_color));

			String none = ((BaseActivity) getActivity())
					.getLanguageValue("pub_None");
			tvDetailReminder.setText(none);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.default_text_color));

			tvDetailRepe.setEnabled(true);

			rlRepetition.setVisibility(View.GONE);
			rlReminder.setVisibility(View.GONE);

		} else {
			date = Utils.dateByLocalFormat(date, getActivity());
			tvYMD.setText(date);
			tvDetailRepe.setEnabled(true);
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.text_gray));
		}

		// The no-due-date and empty-date branches clear the static repeat state. A real date
		// resets the existing picker to the new date and time.
		if (repPicker != null) {
			if (date.equals(strNoDueDate)) {
				RepetitionPicker.repeat = "";
				RepetitionPicker.repeatFlag = 0;

				tvDetailRepe.setText("");
			} else if (date.equals("")) {

				String once = ((BaseActivity) getActivity())
						.getLanguageValue("pub_btn_nor_once");
				RepetitionPicker.repeat = "";
				RepetitionPicker.repeatFlag = 0;

				tvDetailRepe.setText(once);
				tvDetailRepe.setEnabled(false);

			} else {

				String yhdString = tvYMD.getText().toString();
				String hmString = tvHM.getText().toString();
				String[] hms = hmString.split(" ");
				String dueTime = yhdString + "#" + hms[0] + ":00";
				SimpleDateFormat sdf = Utils.getSystemFomat();
				Date d = new Date();
				try {
					d = sdf.parse(dueTime);
				} catch (ParseException e) {

					e.printStackTrace();
				}
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				repPicker.resetRepetitionValue(c, itemRepetitionFlag);
			}
		}

		return true;
	}

	@Override
	public boolean refreshDueTime(String time) {

		// A non-empty time updates tvHM, rechecks enablement and recomputes dueTimeLong and the
		// ring with the same colour, clamp and mark rules as initData. Without a due date,
		// pcvPercent gets 0. An empty time hides tvHM and zeroes the ring.
		if (!time.equals("")) {
			tvHM.setText(time);
			tvHM.setTextColor(getActivity().getResources().getColor(
					R.color.text_gray));

			setButtonEnable();

			boolean isCheck = pcv.isChecked();

			String yhdString = tvYMD.getText().toString();
			String hmString = tvHM.getText().toString();
			long tempPercent = 0;
			if (!yhdString.equals(strNoDueDate)) {
				// has Due Date
				String[] hms = hmString.split(" ");
				String dueTime = yhdString + "#" + hms[0] + ":00";
				
				
				SimpleDateFormat sdf = Utils.getSystemFomat();
				Date d = new Date();
				try {
					d = sdf.parse(dueTime);
				} catch (ParseException e) {

					e.printStackTrace();
				}
				
				tempPercent = d.getTime();
				dueTimeLong = tempPercent;
			}
			int percent = Utils.pcvPercent(tempPercent);
			if (percent >= 0) {
				// green
				pcv.setProgressColor(getActivity().getResources().getColor(
						R.color.complete_circle_green));
			} else {
				// red
				pcv.setProgressColor(Color.RED);
			}

			if (percent < -360 && !isCheck) {
				pcv.setIsShowExclamationMark(true);
				percent = -360;
			} else {
				pcv.setIsShowExclamationMark(false);
			}

			if (percent <= 0) {
				percent = -percent;
			}

			pcv.setAngle(percent);
		} else {
			tvHM.setVisibility(View.GONE);
			pcv.setAngle(0);
		}

		return true;
	}

	@Override
	public boolean refreshRepetion(String type, String repetiontFlag) {
		tvDetailRepe.setText(type);
		// A null flag is treated as one-time "N". Choosing any repeating type unchecks the ring,
		// matching the ring click, which sends repeating tasks through the roll-forward dialog
		// instead of a checked state.
		if (repetiontFlag == null) {
			repetiontFlag = "N";
		}
		itemRepetitionFlag = repetiontFlag;

		if (!(repetiontFlag.equals("") || repetiontFlag.equals("N"))) {
			pcv.setChecked(false);
		}
		return true;
	}

	@Override
	public boolean refreshReminder(String type) {
		// The text shown here is what setReminder parses on save, so it must keep the "value unit"
		// form or the none word.
		tvDetailReminder.setText(type);
		String none = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_None");
		if (none.equals(type)) {
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.default_text_color));
		} else {
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.text_gray));
		}
		return true;
	}

	@Override
	public void checkedLabel(int[] checkLabels) {
		// The adapter passes in its own status array. The reference is replaced rather than
		// copied, so later row clicks and getDetachLabels use the adapter's array.
		checkStatusLabel = checkLabels;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_task_layout;
	}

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

	public void ShowBuyDialog() {
		String title = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_LabelCount_MaxTitle");
		String content = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_LabelCount_MaxMessage");
		String back = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_close");
		String learnMore = LanguagePreferences
				.getInstanse(getActivity()).getPreferenceStringValue(
						"pub_premium");

		((BaseActivity) getActivity()).showPublicDialog(title, content, back,
				learnMore, handler);
	}

	@Override
	public String getTitle() {
		// Falls back to the literal title if the language lookup throws, for example when the
		// activity is not a BaseActivity.
		String title = "Task Details";
		try {
			title = ((BaseActivity) getActivity())
					.getLanguageValue("tsk_dtl_ttv_nor_title");
		} catch (Exception e) {
		}
		return title;
	}

	@Override
	public void updateText() {
		super.updateText();
		LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());

		boolean bIsPad = Utils.isTabletDevice();

		int i ;
		if(bIsPad)
		{
			i = R.dimen.med_pad_label_text_size;
		}
		else
		{
			i= R.dimen.med_label_text_size ;
		}


		((TextView) headerView.findViewById(R.id.tvAddLabelView))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_showlabels"));

		((TextView) headerView.findViewById(R.id.tvAddLabelView)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TaskLabelsApp.getAppContext().getResources().getDimension(i));

		tvDescriptionPad.setText(languagePref
				.getPreferenceStringValue("tsk_dtl_ttv_nor_notes"));

		/*******  desc 描述  **************/
		((TextView) headerView.findViewById(R.id.description))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_notes"));
		((TextView) headerView.findViewById(R.id.description)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TaskLabelsApp.getAppContext().getResources().getDimension(i));
		/*******  描述 结束 **************/
		((TextView) headerView.findViewById(R.id.due))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_duedate"));
		((TextView) headerView.findViewById(R.id.due)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TaskLabelsApp.getAppContext().getResources().getDimension(i));
		((TextView) headerView.findViewById(R.id.priority))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_cnprio"));
		((TextView) headerView.findViewById(R.id.priority)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TaskLabelsApp.getAppContext().getResources().getDimension(i));
		((TextView) headerView.findViewById(R.id.repetition))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_cnrep"));
		((TextView) headerView.findViewById(R.id.repetition)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TaskLabelsApp.getAppContext().getResources().getDimension(i));


		((TextView) headerView.findViewById(R.id.reminders))
				.setText(languagePref.getPreferenceStringValue("tsk_dtl_ttv_nor_cnrem"));
		((TextView) headerView.findViewById(R.id.reminders)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TaskLabelsApp.getAppContext().getResources().getDimension(i));

		if (!bIsPad) {
			((TextView) findViewById(R.string.pub_btn_nor_back))
					.setText(languagePref
							.getPreferenceStringValue("pub_btn_nor_back"));

			((TextView) findViewById(R.string.pub_btn_nor_save))
					.setText(languagePref
							.getPreferenceStringValue("pub_btn_nor_save"));
		}

		((TextView) findViewById(R.string.tsk_dtl_btn_nor_tmsp))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_btn_nor_tmsp"));

		if (bIsPad) {
			((TextView) findViewById(R.string.tsk_dtl_btn_nor_tmsp))
					.setTextColor(getActivity().getResources().getColor(
							R.color.text_white));
		}

		((Button) headerView.findViewById(R.id.btnMideAddLabel))
				.setText(languagePref
						.getPreferenceStringValue("pub_add_element_label"));
		((Button) headerView.findViewById(R.id.btnMideAddLabel))
				.setTextColor(getActivity().getResources().getColor(
						R.color.text_white));
	}

	@Override
	protected void disAbleBnt() {
		if (!Utils.isTabletDevice()) {
			((TextView) findViewById(R.string.pub_btn_nor_save))
					.setTextColor(getResources().getColor(
							R.color.login_text_color));
			((TextView) findViewById(R.string.pub_btn_nor_save))
					.setEnabled(false);
		} else {
			tvSave.setTextColor(getResources()
					.getColor(R.color.login_text_color));
			tvSave.setEnabled(false);
		}
	}

	@Override
	protected void ableBnt() {
		if (!Utils.isTabletDevice()) {
			((TextView) findViewById(R.string.pub_btn_nor_save))
					.setTextColor(getResources().getColor(
							R.color.text_light_green));
			((TextView) findViewById(R.string.pub_btn_nor_save))
					.setEnabled(true);
		} else {
			tvSave.setTextColor(getResources().getColor(
					R.color.text_light_green));
			tvSave.setEnabled(true);
		}
	}
}
