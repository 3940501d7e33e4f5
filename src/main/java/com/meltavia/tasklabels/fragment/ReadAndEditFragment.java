/*
 * Shows the current task from DataManager in a detail form where it can be read or edited, and
 * saves the edits back. onCreate decides whether the task is read-only. onCreateView then calls
 * init to bind views and adapt the layout to phone or tablet, and initData to fill the views from
 * the item. The due-time, repetition and reminder pickers report back through the refresh*
 * callbacks, which only change the displayed labels. saveItem later parses those labels back into
 * the item and stores it through DataManager. Repetition and next-due state is shared through
 * static fields of RepetitionPicker and Utils, so pickers, dialog handler and save must run in
 * that order.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.commonuilib.view.ProgressCircleView;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.ShareToViewGroup;
import com.meltavia.tasklabels.utils.DueTimePicker;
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
 * Acts as the listener for all three pickers, so each picker passes `this` and later calls
 * refreshDueDate, refreshDueTime, refreshRepetion or refreshReminder on this fragment.
 */
public class ReadAndEditFragment extends CustomToolBarFragment implements InterfaceManager.OndueTimePickerListener, InterfaceManager.OnRepetitionListener, InterfaceManager.OnReminderListener {

    private TextView tvDue, tvHM, tvYMD, tvDescription, tvPriority, tvRepetition, tvReminder, tvPadCancel, tvPadSave, tvAddLabelView, tvNameInputMax;
    private LinearLayout rgPri;
    private ImageView rb1, rb2, rb3, rb4, rb5;
    private TextView tvDetailRepe, tvDetailReminder, tvSubjectInputMax;
    private InputTextField tvDetailDes_new, etTaskName_new;
    private ProgressCircleView pcv;
    private List<ImageView> rbList = new ArrayList<ImageView>();
    /**
     * Priority written to the item on save, kept in 0..4; the pri1 view maps to 4 and pri5 to 0,
     * and setPriority also overwrites it when it highlights a view.
     */
    private int currentPrority = 0;
    private Button btnPadAddLabel;
    /**
     * Due time in milliseconds, loaded in initData and handed to DueTimePicker when it opens; the
     * refresh callbacks in this class do not write it, so the picker opens at the loaded value.
     */
    long dueTime;
    private View vLine;
    private LinearLayout llDue;
    private RelativeLayout rlOperate;
    private LinearLayout rlRepetition, llEditAndRead, rlReminder, llShareUserGroup;
    private RelativeLayout rlBottom;
    private DueTimePicker dueTimePicker;
    private RepetitionPicker repPicker;
    private int screenWidth, screenHeight;
    private Dialog createLabel_dialog;
    private EditText etLabelName;
    private CheckBox cb;
    private TextView tvIsReadOnly, tvIsReadOnlydes, tvShareFrom;
    private ImageView ivReadOnly;
    private boolean is24Hours;
    /**
     * Decided in onCreate, which the fragment lifecycle runs before onCreateView, so init and
     * initData can already rely on it.
     */
    boolean isReadOnly = false;
    private RelativeLayout task_detail_rl;

	private InputMethodManager imm;
    private ShareToViewGroup shareViewGroup;
    private float density;
    /**
     * The item being edited, taken from DataManager in initData; saveEdieItem writes into this
     * same object before handing it to DataManager.
     */
    private Item item;
    /**
     * Localized "no due date" text, which is compared against the date label to tell whether a due
     * date is set. It must be loaded before initData, which relies on that comparison.
     */
    private String strNoDueDate;
    private DataManager dataManager;
    private ReminderPick reminderPicker;
    private String itemRepetitionFlag = "";//save if item is repetition item, if item is repetition item, then change the dui time or due date, will calculate nex time according to the itemRepetitionFlag
    private String once = "";

    public ReadAndEditFragment() {

    }


    /**
     * Reads the localized strings first, because init and initData use them. It binds the views in
     * init before initData fills them, since initData writes into the views that init looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Turned on for the life of this fragment and turned off again in onDestroy.
        DataManager.getInstance().setReminderDialog(true);
        once = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_once");
        strNoDueDate = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_noduedate");
        init(view);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
        return view;
    }

    /**
     * The toolbar buttons are registered with string resource ids as their view ids in the
     * get...ToolBar methods, so they are found here by those same ids to set their localized text.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((TextView) findViewById(R.string.tsk_dtl_btn_nor_tmsp)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_btn_nor_tmsp"));
        // On a phone the save button is added only when the task is editable, so its lookup is
        // guarded to avoid a view that was never created; on a tablet only the time-stamp button
        // is recolored.
        if (!Utils.isTabletDevice()) {
            ((TextView) findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
            if (!isReadOnly) {
                ((TextView) findViewById(R.string.pub_btn_nor_save)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_save"));
            }
        } else {
            ((TextView) findViewById(R.string.tsk_dtl_btn_nor_tmsp)).setTextColor(getActivity().getResources().getColor(R.color.text_white));
        }
    }

    @Override
    public void onDestroy() {
        DataManager.getInstance().setReminderDialog(false);

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An archived item is always read-only. Otherwise the current label's read-only flag
        // decides.
        if (DataManager.getInstance().getCurItem() != null && DataManager.getInstance().getCurItem().getIsArchive() == 1) {
            isReadOnly = true;
        } else {
            isReadOnly = DataManager.getInstance().getCurLabel().isReadOnly();
        }
    }

    /**
     * Pixel size of the popup that the tablet layout uses for this fragment.
     */
    @Override
    public int getPopupViewWidth() {
        return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_width_size);
    }

    @Override
    public int getPopupViewHeight() {
        return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_height_size);
    }

    @Override
    public boolean isSupportOutCancel() {
        return false;
    }

    /**
     * Looks up every view, sets the localized captions and attaches click listeners. It then
     * adapts the layout: a tablet collapses the bottom toolbar and uses the cancel and save row,
     * while a phone hides that row.
     */
    public void init(View v) {
        LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
        tvDue = (TextView) v.findViewById(R.id.due);
        tvDue.setText(languagePref.getPreferenceStringValue("tsk_dtl_ttv_nor_duedate"));
        tvDescription = (TextView) v.findViewById(R.id.description);
        tvDescription.setText(languagePref.getPreferenceStringValue("tsk_dtl_ttv_nor_notes"));
        tvRepetition = (TextView) v.findViewById(R.id.repetition);
        tvRepetition.setText(languagePref.getPreferenceStringValue("tsk_dtl_ttv_nor_cnrep"));
        tvPriority = (TextView) v.findViewById(R.id.priority);
        tvPriority.setText(languagePref.getPreferenceStringValue("tsk_dtl_ttv_nor_cnprio"));
        tvAddLabelView = (TextView) v.findViewById(R.id.tvAddLabelView);
        llEditAndRead = (LinearLayout) v.findViewById(R.id.llEditAndRead);
        tvSubjectInputMax = (TextView) v.findViewById(R.id.tvSubjectInputMax);
        tvNameInputMax = (TextView) v.findViewById(R.id.tvNameInputMax);
        String content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_ttf_nor_cndsp");
        etTaskName_new = (InputTextField) v.findViewById(R.id.etTaskName);
        // The text watcher shows how many characters remain. For example, 48 typed characters show
        // 2048 - 48 = 2000.
        etTaskName_new.setMaxInput(2048);
        etTaskName_new.addTextChangedListener(new TextWatcher() {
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
        etTaskName_new.setHint(Utils.getSpanString(content));
        etTaskName_new.setHintTextColor(getResources().getColor(R.color.new_defaut_text_color));
        tvDetailDes_new = (InputTextField) v.findViewById(R.id.detailDes);
        // Same countdown for the description field against its 512 limit; 500 characters show 12.
        tvDetailDes_new.setMaxInput(512);
        String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_ttf_nor_cntitle");
        tvDetailDes_new.setHint(Utils.getSpanString(title));
        tvDetailDes_new.setHintTextColor(getResources().getColor(R.color.login_text_color));
        tvDetailDes_new.addTextChangedListener(new TextWatcher() {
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
        llDue = (LinearLayout) v.findViewById(R.id.llChoiceDueTime);
        tvYMD = (TextView) v.findViewById(R.id.tvYMD);
        tvHM = (TextView) v.findViewById(R.id.tvHM);
        rgPri = (LinearLayout) v.findViewById(R.id.rgPri);
        rb1 = (ImageView) v.findViewById(R.id.pri1);
        rb2 = (ImageView) v.findViewById(R.id.pri2);
        rb3 = (ImageView) v.findViewById(R.id.pri3);
        rb4 = (ImageView) v.findViewById(R.id.pri4);
        rb5 = (ImageView) v.findViewById(R.id.pri5);
        tvDetailRepe = (TextView) v.findViewById(R.id.detailRepe);
        pcv = (ProgressCircleView) v.findViewById(R.id.pcvProgress);
        tvReminder = (TextView) v.findViewById(R.id.reminders);
        tvDetailReminder = (TextView) v.findViewById(R.id.detailReminder);
        rlReminder = (LinearLayout) v.findViewById(R.id.rlReminder);
        rlRepetition = (LinearLayout) v.findViewById(R.id.rlRepetition);
        tvIsReadOnly = (TextView) v.findViewById(R.id.tvIsRead);

        tvIsReadOnlydes = (TextView) v.findViewById(R.id.tvIsReadDetail);

        ivReadOnly = (ImageView) v.findViewById(R.id.ivIsOnlyRead);
        task_detail_rl = (RelativeLayout) v.findViewById(R.id.llTaskDetail);
        tvShareFrom = (TextView) v.findViewById(R.id.tvShareTo);
        shareViewGroup = (ShareToViewGroup) v.findViewById(R.id.shareAtavar);
        llShareUserGroup = (LinearLayout) v.findViewById(R.id.llShareGroup);
        llShareUserGroup.setBackgroundColor(getActivity().getResources().getColor(R.color.all_bg));
        // The five priority views all go through onClick, which maps pri1..pri5 to priorities
        // 4..0.
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rb4.setOnClickListener(this);
        rb5.setOnClickListener(this);

        rbList.add(rb1);
        rbList.add(rb2);
        rbList.add(rb3);
        rbList.add(rb4);
        rbList.add(rb5);

        // The name field starts unfocusable so a tap is handled as a click; the etTaskName case in
        // onClick then makes it focusable and opens the soft keyboard.
        etTaskName_new.setFocusable(false);
        llDue.setOnClickListener(this);
        tvYMD.setOnClickListener(this);
        tvHM.setOnClickListener(this);
        tvDetailRepe.setOnClickListener(this);
        tvDetailReminder.setOnClickListener(this);
        etTaskName_new.setOnClickListener(this);

        btnPadAddLabel = (Button) v.findViewById(R.id.btnMideAddLabel);

        // Both branches hide the add-label button and its caption, whatever the device.
        if (!Utils.isTabletDevice()) {
            btnPadAddLabel.setVisibility(View.GONE);
            tvAddLabelView.setVisibility(View.GONE);

        } else {
            btnPadAddLabel.setVisibility(View.GONE);
            tvAddLabelView.setVisibility(View.GONE);
        }

        setTitle(getTitle());

        rlOperate = (RelativeLayout) v.findViewById(R.id.operateRl);
        rlBottom = (RelativeLayout) v.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
        tvPadCancel = (TextView) v.findViewById(R.id.tvPadCancel);

        tvPadSave = (TextView) v.findViewById(R.id.tvPadSave);
        vLine = v.findViewById(R.id.vLine);
        String cancel = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_cancel");
        String save = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_save");
        tvPadCancel.setText(cancel);
        tvPadSave.setText(save);
        tvPadCancel.setOnClickListener(this);
        tvPadSave.setOnClickListener(this);

        // On a tablet the bottom toolbar gets zero height, and in read-only mode save is hidden
        // and cancel becomes a close button that still finishes the activity.
        if (Utils.isTabletDevice()) {
            RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
            pa.height = 0;
            rlBottom.setLayoutParams(pa);
            if (isReadOnly) {
                String close = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_close");
                tvPadSave.setVisibility(View.GONE);
                tvPadCancel.setText(close);
            }
        } else {
            rlOperate.setVisibility(View.GONE);

        }

    }

    /**
     * Fills every view from the current item. It sets the read-only badge, ring, date and time
     * labels, description, priority, repetition and share users, attaches the ring click logic,
     * then disables controls for read-only or archived items.
     */
    @SuppressLint("SimpleDateFormat")
    public void initData() {
        tvDetailDes_new.setText("");
        // Clears the shared static repetition state so a value left by an earlier screen is not
        // saved with this item.
        RepetitionPicker.repeat = "";
        RepetitionPicker.repeatFlag = 0;
        item = DataManager.getInstance().getCurItem();

        if (!isReadOnly) {
            ivReadOnly.setImageResource(R.drawable.editable_big);
            String editable = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_edit");
            tvIsReadOnly.setText(editable);
            String editDes = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_editable_description");
            tvIsReadOnlydes.setText(editDes);
        } else {
            ivReadOnly.setImageResource(R.drawable.readonly_big);
            String readOnly = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_readonly");
            tvIsReadOnly.setText(readOnly);
            String readOnlyDes = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_readonly_description");
            tvIsReadOnlydes.setText(readOnlyDes);
        }
        // The reset is overwritten by the item's own due time a few lines below;
        // itemRepetitionFlag is treated the same way.
        dueTime = Utils.NO_DUE_TIME;
        itemRepetitionFlag = "";
        String itemName = item.getItemName();
        boolean isCheck = item.isChecked();

        dueTime = item.getDueTime();
        // Ring rules, shared with refreshDueTime and the dialog handler: a percent of 0 or more
        // draws green and a negative one red. Below -360 on an unchecked item it shows the
        // exclamation mark and clamps to -360, and a non-positive value is negated for the angle.
        // For example, -500 gives a red ring, the mark and angle 360; -90 gives red with angle 90;
        // 120 gives green with angle 120.
        int pcvPercent = Utils.pcvPercent(dueTime);
        int priorityValue = item.getItemPriority();
        String repeatValue = item.getItemRepeatType();
        item.getReminderTime();
        itemRepetitionFlag = item.getItemRepeatType();
        String itemSubject = item.getItemSubject();
        dueTimeLong = item.getDueTime();
        etTaskName_new.setText(itemName);
        pcv.setChecked(isCheck);
        if (pcvPercent >= 0) {
            pcv.setProgressColor(getActivity().getResources().getColor(R.color.complete_circle_green));
        } else {
            pcv.setProgressColor(Color.RED);
        }
        // The clamp applies only to unchecked items, so a checked item with -500 keeps angle 500
        // and no mark.
        if (pcvPercent < -360 && !isCheck) {
            pcv.setIsShowExclamationMark(true);
            pcvPercent = -360;
        } else {
            pcv.setIsShowExclamationMark(false);
        }
        if (pcvPercent <= 0) {
            pcvPercent = -pcvPercent;
        }
        pcv.setAngle(pcvPercent);

        // Both 0 and Utils.NO_DUE_TIME mean the item has no due date.
        if (dueTime != 0L && dueTime != Utils.NO_DUE_TIME) {
            Date date = new Date(dueTime);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int weekInt = c.get(Calendar.DAY_OF_WEEK);
            String week = getWeekByInt(weekInt);
            SimpleDateFormat format = Utils.getSystemFomat();
            SimpleDateFormat format2 = Utils.getSystemFormatDate();

            String dueDateString = format.format(date);
            String dueDate = format2.format(date);

            // The full format puts a separator between date and time; the parsing code here builds
            // strings as date + "#" + time + ":00" for it. Skipping the date part plus one
            // separator character leaves only the time, so "D#T" yields "T".
            String hmString = dueDateString.substring(dueDateString.indexOf(dueDate) + dueDate.length() + 1, dueDateString.length());
            tvYMD.setText(dueDate);
            tvYMD.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
            // The weekday is appended after a space, which is why later code splits this label on
            // spaces and takes the first token as the time.
            tvHM.setText(hmString + " " + week);
        } else {
            String noDueDate = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_noduedate");
            tvYMD.setText(noDueDate);
            tvYMD.setTextColor(getActivity().getResources().getColor(R.color.new_defaut_text_color));
            // Without a due date the repetition row and time label are hidden.
            rlRepetition.setVisibility(View.GONE);
            tvHM.setVisibility(View.GONE);
        }

        tvDetailDes_new.setText(itemSubject);

        setPriority(priorityValue);

        // A non-empty repeat type builds the repetition picker without showing it, so the picker
        // exists for later reset calls. Otherwise the label shows the localized one-time text.
        if ((repeatValue != null && !repeatValue.equals(""))) {

            showRepetitionPicker(false);
        } else {
            String once = ((BaseActivity) getActivity()).getLanguageValue("pub_Email_RepeatType1");
            tvDetailRepe.setText(once);
        }
        // The owner id comes from the current label, or from the item when no label is current.
        String username;
        if (DataManager.getInstance().getCurLabel() != null) {
            username = DataManager.getInstance().getCurLabel().getUserId();
        } else {
            username = DataManager.getInstance().getCurItem().getUserId();
        }
        // When the owner is the logged-in user the caption reads "share to" and lists all share
        // users; otherwise it reads "share from" and shows the one sharing user.
        if (username.equals(Preferences.getInstacne().getUsername())) {
            String shareTo = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_shareto");
            tvShareFrom.setText(shareTo);

            ArrayList<ShareUser> userList = DataManager.getInstance().getCurShareUserList();
            shareViewGroup.setShareUsers(userList);
        } else {
            String shareFrom = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_sharefrm");
            tvShareFrom.setText(shareFrom);

            ShareUser shareUser = DataManager.getInstance().getCurShareUser();
            shareViewGroup.setShareUser(shareUser);
        }


        // Ring tap. Archived and read-only items only get an explanatory dialog. Otherwise a
        // checked item is unchecked, a non-repeating one is checked at once, and a repeating one
        // goes through the confirm dialog of pcvClickFunction.
        pcv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.getIsArchive() == 1) {
                    String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_vw_sharedtask_lock_alert_title");
                    String content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_archive_task_msg");
                    String btnLeft = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
                    ((BaseActivity) getActivity()).showPublicDialog(title, content, btnLeft, null, null);
                } else
                    if (isReadOnly) {
                    String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_vw_sharedtask_lock_alert_title");
                    String content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_readonly_task_msg");
                    String okay = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
                    ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
                } else {
                    // The static repeatFlag set by the repetition picker tells repeating tasks
                    // apart; 0 means no repetition was chosen.
                    int index = RepetitionPicker.repeatFlag;
                    Log.i("ReadAndEditFragment", index + "");
                    // Unchecking clears the completion time and redraws the ring from the item's
                    // due time. Here the clamp below -360 applies even when the item was checked.
                    if (item.isChecked() || pcv.isChecked()) {
                        item.setChecked(false);
                        item.setCompletedTime(0);
                        pcv.setChecked(false);
                        int pcvPercent = Utils.pcvPercent(item.getDueTime());
                        if (pcvPercent >= 0) {
                            pcv.setProgressColor(getActivity().getResources()
                                    .getColor(R.color.complete_circle_green));
                        } else {
                            pcv.setProgressColor(Color.RED);
                        }
                        if (pcvPercent < -360) {
                            pcv.setIsShowExclamationMark(true);
                            pcvPercent = -360;
                        } else {

                            pcv.setIsShowExclamationMark(false);
                        }

                        if (pcvPercent <= 0) {
                            pcvPercent = -pcvPercent;
                        }
                        pcv.setAngle(pcvPercent);
                    } else if (index == 0) {
                        pcv.setIsShowExclamationMark(false);
                        pcv.setChecked(true);
                        item.setChecked(true);
                        item.setCompletedTime(System.currentTimeMillis());
                    } else {
                        pcvClickFunction();
                    }
                }

            }
        });

        // The reminder row is hidden for every item, so the reminder picker cannot be opened from
        // it.
        rlReminder.setVisibility(View.GONE);

        // Repetition and reminder stay disabled while the date label shows the no-due-date text,
        // because both need a due date.
        if (isReadOnly) {
            disableSomeFunction();
        } else if (tvYMD.getText().toString().equals(strNoDueDate)) {
            tvDetailRepe.setEnabled(false);
            tvDetailReminder.setEnabled(false);
        } else {
            tvDetailRepe.setEnabled(true);
            tvDetailReminder.setEnabled(true);
        }

        // Archived items get the read-only treatment plus hidden save, edit-mode badge, add-label
        // button and share group. The ring stays enabled so a tap shows the archive message.
        if (item != null && item.getIsArchive() == 1) {

            // The text fields stay enabled but lose their key listeners, so they show their text
            // and accept no typing.
            etTaskName_new.setEnabled(true);
            tvDetailDes_new.setEnabled(true);
            etTaskName_new.setKeyListener(null);
            tvDetailDes_new.setKeyListener(null);
            tvYMD.setEnabled(false);
            tvHM.setEnabled(false);
            rb1.setEnabled(false);
            rb2.setEnabled(false);
            rb3.setEnabled(false);
            rb4.setEnabled(false);
            rb5.setEnabled(false);
            TextView tbSave = (TextView) findViewById(R.string.pub_btn_nor_save);
            if (tbSave != null) {
                tbSave.setVisibility(View.INVISIBLE);
            }
            pcv.setEnabled(true);
            llEditAndRead.setVisibility(View.GONE);
            btnPadAddLabel.setVisibility(View.GONE);
            llShareUserGroup.setVisibility(View.GONE);
        }
    }


    /**
     * Repeat type codes stored on the item. Indices 0..8 of RepetitionPicker.repeatFlag map to
     * them in setItemRepeat, with 0 stored as an empty string, and getStrRepeat maps 0 to ONETIME.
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
     * Makes the form read-only: the text fields keep their content without key listeners, and the
     * date, time, priority, repetition and reminder controls are disabled.
     */
    public void disableSomeFunction() {

        etTaskName_new.setEnabled(true);
        tvDetailDes_new.setEnabled(true);
        etTaskName_new.setKeyListener(null);
        tvDetailDes_new.setKeyListener(null);
        tvYMD.setEnabled(false);
        tvHM.setEnabled(false);
        rb1.setEnabled(false);
        rb2.setEnabled(false);
        rb3.setEnabled(false);
        rb4.setEnabled(false);
        rb5.setEnabled(false);
        tvDetailRepe.setEnabled(false);
        tvDetailReminder.setEnabled(false);
        rb5.setEnabled(false);

    }

    /**
     * Dispatches every control that registered `this` as its listener, after the base class has
     * seen the click.
     */
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.pcvProgress:
                changeCheck();
                break;
            case R.id.btnBack:
                backFunction();
                break;
            case R.id.btnSave:
                saveItem();
                break;
            // Focus is only allowed on a tap, which opens the soft keyboard for the name field.
            case R.id.etTaskName:
                etTaskName_new.setFocusable(true);
                etTaskName_new.setFocusableInTouchMode(true);
                etTaskName_new.requestFocus();
                imm.showSoftInput(etTaskName_new, 0);
                break;
            // Opening the due picker shows the time label again in case it was hidden because
            // there was no due date.
            case R.id.llChoiceDueTime:
            case R.id.tvYMD:
            case R.id.tvHM:
                tvHM.setVisibility(View.VISIBLE);
                showDuePicker();
                break;
            // Each priority view stores the inverse priority, pri1 → 4 down to pri5 → 0, and
            // setPriority highlights the matching view.
            case R.id.pri1:
                currentPrority = 4;
                setPriority(4);
                break;
            case R.id.pri2:
                currentPrority = 3;
                setPriority(3);
                break;
            case R.id.pri3:
                currentPrority = 2;
                setPriority(2);
                break;
            case R.id.pri4:
                currentPrority = 1;
                setPriority(1);
                break;
            case R.id.pri5:
                currentPrority = 0;
                setPriority(0);
                break;
            case R.id.detailRepe:
                showRepetitionPicker(true);
                break;
            case R.id.detailReminder:
                showReminderPicker();
                break;
            case R.id.tvPadCancel:
                getActivity().finish();
                break;
            case R.id.tvPadSave:
                saveItem();
                break;
            default:
                break;


        }
    }

    /**
     * Creates a new picker on each call, starting from the item's saved reminder unit and value.
     * The choice comes back through refreshReminder.
     */
    public void showReminderPicker() {
        reminderPicker = new ReminderPick(getActivity(), this, tvDetailReminder.getWidth(),
                item.getReminderUnit(), item.getReminderValue());
        reminderPicker.setOutsideTouchable(true);
        reminderPicker.setFocusable(true);
        // A tablet drops the picker below its label, and a phone shows it at the bottom centre of
        // the detail layout.
        if (Utils.isTabletDevice()) {
            reminderPicker.showAsDropDown(tvDetailReminder, 0, 0);
        } else {
            reminderPicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * Builds the due date from the displayed labels and either creates the repetition picker once
     * or resets the existing one with that date and itemRepetitionFlag. It shows the picker only
     * when isShowPicker is true.
     */
    @SuppressLint("SimpleDateFormat")
    public void showRepetitionPicker(boolean isShowPicker) {
        String yhdString = tvYMD.getText().toString();
        String hms[] = tvHM.getText().toString().split(" ");
        // The result has the form date#time:00, the same form that setDueTime and refreshDueTime
        // parse.
        String dueTime = yhdString + "#" + hms[0] + ":00";

        SimpleDateFormat sdf = Utils.getSystemFomat();
        Date d = new Date();
        // If the labels do not parse, for example when the date reads as no due date, d stays at
        // the current time.
        try {
            d = sdf.parse(dueTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);

        // The first creation clears the static repetition state; later calls keep it and only
        // reset the picker's values.
        if (repPicker == null) {
            RepetitionPicker.repeat = "";
            RepetitionPicker.repeatFlag = 0;
            repPicker = new RepetitionPicker(getActivity(), itemRepetitionFlag, c, this, tvDetailRepe.getWidth());
        } else {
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

    /**
     * Toggles only the ring's checked state. The item is updated later by setCheck during save.
     */
    public void changeCheck() {


        if (pcv.isChecked()) {
            pcv.setChecked(false);
        } else {
            pcv.setChecked(true);
        }

    }

    /**
     * Builds a fresh picker from the loaded dueTime, and shows the repetition row because a due
     * date is about to be picked. Results arrive through refreshDueDate and refreshDueTime.
     */
    public void showDuePicker() {
        dueTimePicker = new DueTimePicker(getActivity(), dueTime, this, llDue.getWidth());
        dueTimePicker.setOutsideTouchable(true);
        dueTimePicker.setFocusable(true);
        rlRepetition.setVisibility(View.VISIBLE);
        if (Utils.isTabletDevice()) {
            dueTimePicker.showAsDropDown(llDue, 0, 0);
        } else {
            dueTimePicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The description field (itemName here) must be non-blank and at most 512 characters, matching
     * its input limit. goBack runs only after the item has been saved.
     */
    public void saveItem() {

        // Despite its name, this holds the description field's text, which is validated here and
        // stored as the item subject.
        String itemName = tvDetailDes_new.getText().toString();
        if (itemName.trim().length() == 0) {
            String content = getActivity().getResources().getString(R.string.tsk_vw_alt_Subject_Error_Empty);
            LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_addtk");
            String ok = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
            ((BaseActivity) getActivity()).showPublicDialog(null, content, ok, null, null);
        } else if (itemName.length() > 512) {
            String alert = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_Alert");
            String content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_vw_description_Error_MaxLimit");
            String ok = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
            ((BaseActivity) getActivity()).showPublicDialog(alert, content, ok, null, null);
        } else {
            saveEdieItem(item, itemName);
            goBack();
        }

    }

    /**
     * Copies the displayed form into the item and persists it. New items are created under the
     * current label and broadcast as NEW_ITEM. Existing items are updated with their associated
     * labels and broadcast as UPDATE_ITEM.
     */
    public void saveEdieItem(Item item, String itemName) {
        // The name field's text becomes the item name; the itemName parameter holds the
        // description and becomes the subject.
        String content = etTaskName_new.getText().toString();
        if (content == null) {
            content = "";
        }
        item.setItemName(content);

        item.setItemSubject(itemName);

        // The due time must be written before setItemRepeat, which reads item.getDueTime() to
        // force a one-time type when no due date is set.
        setDueTime(item);

        setItemPrority(item);

        // This also clears the static repetition state, so saving twice without reopening the
        // picker stores an empty repeat type the second time.
        setItemRepeat(item);

        setReminder(item);
        setCheck(item);

        String itemNameStr = tvDetailRepe.getText().toString();

        // Runs after setCheck, and for these repetition labels only applies when the ring is
        // unchecked.
        if ((itemNameStr.equals("") || itemNameStr.equals("One-time event")) && !pcv.isChecked()) {
            item.setIsChecked(0);
        }

        item.setModifiedTime(System.currentTimeMillis());

        // A new item takes its user id from the current label and item type 1, and is linked to
        // that label alone.
        if (item.isNewItem()) {
            ArrayList<Label> list = new ArrayList<Label>();
            list.add(DataManager.getInstance().getCurLabel());
            item.setUserId(DataManager.getInstance().getCurLabel().getUserId());
            item.setItemType(1);
            DataManager.getInstance().newItem(item, list);
            NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");

        } else {
            DataManager.getInstance().updateItem(item, item.getAssociatedLabels());
            NotifyCenter.sendBoardcastByDataUpdate("UPDATE_ITEM");
        }
    }

    /**
     * Recovers the reminder from the displayed text, which is split on spaces into a value token
     * and a unit token.
     */
    private void setReminder(Item item) {

        String minStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_mins");
        String hourStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_hours");
        String dayStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_days");
        String parts[] = tvDetailReminder.getText().toString().split(" ");
        // "No" as the first token stores value 0. Any other first token is read by
        // Integer.parseInt, which throws NumberFormatException for text that is not an integer.
        if (parts[0].equals("No")) {
            item.setReminderValue(0);
        } else {

            item.setReminderValue(Integer.parseInt(parts[0]));
        }

        // The unit token is matched against the localized minute, hour and day words, giving units
        // 1, 2 and 3, or 0 when none match. For example, "2" followed by the hour word stores
        // value 2 and unit 2.
        if (parts[1].equals(minStr)) {
            item.setReminderUnit(1);
        } else if (parts[1].equals(hourStr)) {
            item.setReminderUnit(2);
        } else if (parts[1].equals(dayStr)) {
            item.setReminderUnit(3);
        } else {
            item.setReminderUnit(0);
        }

    }

    /**
     * Parses the date and time labels back into milliseconds, or stores Utils.NO_DUE_TIME when the
     * date label shows the no-due-date text.
     */
    @SuppressLint("SimpleDateFormat")
    public void setDueTime(Item item) {

        String yhdString = tvYMD.getText().toString();
        String hmString = tvHM.getText().toString();
        // The first space-separated token of the time label is the time; the weekday after it is
        // dropped.
        if (!yhdString.equals(strNoDueDate)) {
            String hms[] = hmString.split(" ");
            String dueTime = yhdString + "#" + hms[0] + ":00";

            SimpleDateFormat dateFormat = Utils.getSystemFomat();
            // An empty time label parses the date alone with the date-only format, so the due time
            // falls at the start of that day.
            if (hms.length == 0 || hms[0].length() == 0) {
                dueTime = yhdString;
                dateFormat = Utils.getSystemFormatDate();
            }
            // If parsing fails, the due time becomes the current time.
            Date d = new Date();

            try {

                d = dateFormat.parse(dueTime);
            } catch (ParseException e) {

                e.printStackTrace();
            }
            item.setDueTime(d.getTime());
        } else {
            item.setDueTime(Utils.NO_DUE_TIME);
        }

    }

    /**
     * Writes the priority only when it lies in 0..5; setPriority never sets a value outside 0..4.
     */
    public void setItemPrority(Item item) {
        if (currentPrority > -1 && currentPrority < 6) {
            item.setItemPriority(currentPrority);
        }

    }

    /**
     * Turns the static repeatFlag into a repeat type code. Indices outside 0..8 leave the item's
     * type unchanged.
     */
    public void setItemRepeat(Item item) {
        int index = RepetitionPicker.repeatFlag;
        switch (index) {
            case 0:
                item.setItemRepeatType("");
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
        }
        // Without a due date the type is always ONETIME, whatever the picker chose.
        if (item.getDueTime() == 0 || item.getDueTime() == Utils.NO_DUE_TIME) {
            item.setItemRepeatType(ONETIME);
        }
        // Clears the shared picker state after use so it cannot carry over into the next save.
        RepetitionPicker.repeatFlag = 0;
        RepetitionPicker.repeat = "";
    }

    public void setCheck(Item item) {
        boolean check = pcv.isChecked();
        item.setChecked(check);

    }

    public void backFunction() {
        goBack();
    }

    /**
     * Values outside 0..4 are ignored. Each view's tag is a number, and the view whose tag plus
     * priority equals 5 is highlighted while the rest turn white. For example, priority 4
     * highlights the view tagged 1.
     */
    public void setPriority(int priority) {
        if (priority < 5 && priority >= 0) {
            for (int i = 0; i < rbList.size(); i++) {
                int tag = Integer.parseInt((rbList.get(i).getTag().toString()));
                if (priority + tag == 5) {
                    currentPrority = priority;
                    rbList.get(i).setBackgroundColor(getResources().getColor(R.color.btn_selected));
                } else {
                    rbList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        }
    }


    /**
     * Maps the java.util.Calendar DAY_OF_WEEK numbers, 1 = Sunday through 7 = Saturday, to short
     * English names. Anything else gives a single space.
     */
    public String getWeekByInt(int dayOfWeek) {
        String week = "";
        switch (dayOfWeek) {
            case 1:
                week = "Sun";
                break;
            case 2:
                week = "Mon";
                break;
            case 3:
                week = "Tue";
                break;
            case 4:
                week = "Wed";
                break;
            case 5:
                week = "Thu";
                break;
            case 6:
                week = "Fri";
                break;
            case 7:
                week = "Sat";
                break;
            default:
                week = " ";
                break;
        }
        return week;
    }

    /**
     * Called by the due picker with the chosen date, or with an empty string when the due date is
     * removed. It updates the date label and enables or disables repetition and reminder to match.
     */
    @Override
    public boolean refreshDueDate(String date) {
        if (date.equals("")) {
            String noDate = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_noduedate");
            tvYMD.setText(noDate);
            tvYMD.setTextColor(getActivity().getResources().getColor(R.color.default_text_color));
            tvDetailRepe.setEnabled(false);
            tvDetailReminder.setEnabled(false);
        } else {
            // The picker's date string is converted to the local display format before it is
            // shown.
            date = Utils.dateByLocalFormat(date, getActivity());
            tvYMD.setText(date);
            tvYMD.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
            tvDetailRepe.setEnabled(true);
            tvDetailReminder.setEnabled(true);
        }
        // The picker is only adjusted if it was built, in initData or by tapping the repetition
        // label.
        if (repPicker != null) {
            // After localization, a date equal to the no-due-date text clears the repetition state
            // and label.
            if (date.equals(strNoDueDate)) {
                RepetitionPicker.repeat = "";
                RepetitionPicker.repeatFlag = 0;
                tvDetailRepe.setText("");
            } else if (date.equals("")) {
                String once = ((BaseActivity) getActivity()).getLanguageValue("pub_Email_RepeatType1");
                RepetitionPicker.repeat = "";
                RepetitionPicker.repeatFlag = 0;
                tvDetailRepe.setText(once);
            } else {
                // A real date rebuilds the date#time:00 string and resets the picker, so the
                // repetition options follow the new date.
                String yhdString = tvYMD.getText().toString();
                String hms[] = tvHM.getText().toString().split(" ");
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

    /**
     * Called by the due picker with the chosen time text. A non-empty time recomputes dueTimeLong
     * and redraws the ring; an empty one hides the time label.
     */
    @Override
    public boolean refreshDueTime(String time) {
        tvHM.setText(time);
        if (!time.equals("")) {


            boolean isCheck = pcv.isChecked();
            String yhdString = tvYMD.getText().toString();
            String hmString = tvHM.getText().toString();
            // When the date label shows no due date, this stays 0 and the ring is drawn from
            // Utils.pcvPercent(0).
            long tempPercent = 0;
            if (!yhdString.equals(strNoDueDate)) {
                String hms[] = hmString.split(" ");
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


            // Same ring rules as initData, including the -360 clamp that applies only to unchecked
            // items.
            int percent = Utils.pcvPercent(tempPercent);


            if (percent >= 0) {
                pcv.setProgressColor(getActivity().getResources()
                        .getColor(R.color.complete_circle_green));
            } else {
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
            // An empty time hides the label; setDueTime then treats the due time as date-only.
            tvHM.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Stores the chosen repetition's display text and flag. The flag is passed back into the
     * picker on each later reset.
     */
    @Override
    public boolean refreshRepetion(String type, String repetitionFlag) {
        tvDetailRepe.setText(type);
        itemRepetitionFlag = repetitionFlag;
        return true;
    }

    /**
     * The localized "None" text is drawn in the default color and any chosen reminder in gray.
     * saveItem later parses this text in setReminder.
     */
    @Override
    public boolean refreshReminder(String type) {
        tvDetailReminder.setText(type);
        String none = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_None");
        if (none.equals(type)) {
            tvDetailReminder.setTextColor(getActivity().getResources().getColor(R.color.default_text_color));
        } else {
            tvDetailReminder.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
        }

        return true;
    }

    /**
     * Together with the pad popup position below, this makes the tablet layout show the fragment
     * as a centered popup.
     */
    @Override
    public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
        return PopupViewGroup.ShowPlaceType.SCREEN_CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.read_edit_layout;
    }

    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
    }

    /**
     * Only phones get a top-left back button, which finishes the hosting activity.
     */
    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

        if (!Utils.isTabletDevice()) {
            arrList.add(createViewInfo(0, R.string.pub_btn_nor_back, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            }));
        }
        return arrList;
    }

    /**
     * A tablet gets the time-stamp button at the top right. A phone gets save there, but only for
     * editable tasks, and that is the button onStart and ableBnt look up.
     */
    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();


        if (Utils.isTabletDevice()) {
            arrList.add(createViewInfo(4, R.string.tsk_dtl_btn_nor_tmsp, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoPager(TimeStampFragment.class, null);
                }
            }));
        } else if (!isReadOnly) {
            arrList.add(createViewInfo(0, R.string.pub_btn_nor_save, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveItem();
                }
            }));
        }

        return arrList;
    }

    /**
     * Only phones show the app logo at the bottom left.
     */
    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        if (!Utils.isTabletDevice()) {
            arrList.add(createAppLogoTextViewInfo());
        }
        return arrList;

    }

    /**
     * Phones place the time-stamp button at the bottom right, since their top right holds save.
     */
    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        if (!Utils.isTabletDevice()) {
            arrList.add(createViewInfo(0, R.string.tsk_dtl_btn_nor_tmsp, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoPager(TimeStampFragment.class, null);
                }
            }));
        }
        return arrList;
    }

    /**
     * Runs when the repeating-task confirm dialog from pcvClickFunction returns, and acts only on
     * msg.what == 2. It relies on Utils.nextDueDate having been set by Utils.showNewNextDueTime just
     * before the dialog was shown, and on repPicker already existing.
     */
    private Handler pcvClickhandler = new Handler() {
        @Override
        @SuppressLint("SimpleDateFormat")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // When the next due date contains both date and time, it is parsed and
                // reformatted, and its date part before "#" becomes the new date label. The time
                // label is not changed.
                if (Utils.nextDueDate.contains("#")) {
                    SimpleDateFormat sdf = Utils.getSystemFomat();
                    Date d = new Date();
                    try {
                        d = sdf.parse(Utils.nextDueDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat systemFormat = Utils.getSystemFomat();
                    String sysDate = systemFormat.format(d);
                    tvYMD.setText(sysDate.split("#")[0]);
                    tvYMD.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
                }
                // Parsed again to get milliseconds; if parsing fails this becomes the current
                // time.
                SimpleDateFormat sdf = Utils.getSystemFomat();
                Date date = new Date();
                try {
                    date = sdf.parse(Utils.nextDueDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long nextDueTime = date.getTime();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(nextDueTime);
                // The picker is reset to the next occurrence, and dueTimeLong moves with it so a
                // further completion counts from the new date.
                repPicker.resetRepetitionValue(c, itemRepetitionFlag);
                dueTimeLong = date.getTime();
                int percent = Utils.pcvPercent(nextDueTime);
                if (percent >= 0) {
                    pcv.setProgressColor(getActivity().getResources()
                            .getColor(R.color.complete_circle_green));
                } else {
                    pcv.setProgressColor(Color.RED);
                }
                // Ring redraw with the clamp applied regardless of the checked state.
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

    /**
     * Due time in milliseconds used as the starting point for the next occurrence. It is set in
     * initData, refreshDueTime and pcvClickhandler.
     */
    private long dueTimeLong = 0l;

    /**
     * Builds the confirm text for completing a repeating task. Utils.showNewNextDueTime fills
     * Utils.nextDueDate and Utils.skippedOccurrences, which the dialog text and pcvClickhandler then read. When
     * there is no due date the content stays empty.
     */
    @SuppressLint("SimpleDateFormat")
    private void pcvClickFunction() {

        String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_RepeatTask_checkAction_title");
        String strLeft = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_undo");
        String strRight = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
        String content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_task_check_action1");

        String strNoDueDate = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_noduedate");

        // The preloaded one-argument message is discarded here, so the text is rebuilt only in the
        // branch that has a due date.
        content = "";
        String yhdString = tvYMD.getText().toString();
        String hmString = tvHM.getText().toString();
        if (!yhdString.equals(strNoDueDate) && !yhdString.equals("4102416000000")) {
            tvYMD.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
            String hms[] = hmString.split(" ");
            String s = yhdString + " " + hms[0] + ":00";
            // The current static repeatFlag is converted to its repeat code, and the next
            // occurrence is computed from dueTimeLong.
            Utils.showNewNextDueTime(getStrRepeat(RepetitionPicker.repeatFlag), dueTimeLong, this.getActivity());
            // When Utils.skippedOccurrences is positive, the two-argument message is used with Utils.skippedOccurrences as its
            // first argument. Otherwise the one-argument message is used.
            if (Utils.skippedOccurrences > 0) {
                content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_task_check_action2");
                content = String.format(content, Utils.skippedOccurrences, Utils.nextDueDate.replace("#", " "));
            } else {
                content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_task_check_action1");
                content = String.format(content, Utils.nextDueDate.replace("#", " "));
            }
        } else {
            // Without a due date the dialog still opens, with empty content.
            tvYMD.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
        }
        ((BaseActivity) getActivity()).showPublicDialog(title, content, strLeft, strRight, pcvClickhandler);
    }

    /**
     * Converts a repetition index to its repeat code. Index 0 and any unknown index give "N";
     * otherwise it matches the mapping in setItemRepeat.
     */
    public String getStrRepeat(int value) {
        String result = "N";
        switch (value) {
            case 0:
                result = "N";
                break;
            case 1:
                result = "D";
                break;
            case 2:
                result = "WD";
                break;
            case 3:
                result = "W";
                break;
            case 4:
                result = "ETW";
                break;
            case 5:
                result = "MDW";
                break;
            case 6:
                result = "MSW";
                break;
            case 7:
                result = "M";
                break;
            case 8:
                result = "Y";
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean refreshUIview() {
        return super.refreshUIview();
    }

    @Override
    public String getTitle() {
        String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_ttv_nor_title");
        return title;
    }

    /**
     * Greys out and disables save: the phone toolbar button when it exists, which is only for
     * editable tasks, and otherwise the tablet save label.
     */
    @Override
    protected void disAbleBnt() {
        if (!Utils.isTabletDevice()) {
            if (!isReadOnly) {
                ((TextView) findViewById(R.string.pub_btn_nor_save)).setTextColor(getResources().getColor(R.color.login_text_color));
                ((TextView) findViewById(R.string.pub_btn_nor_save)).setEnabled(false);
            }
        } else {
            tvPadSave.setTextColor(getResources().getColor(R.color.login_text_color));
            tvPadSave.setEnabled(false);
        }
    }

    /**
     * Counterpart of disAbleBnt that restores the green color and re-enables the same save
     * control.
     */
    @Override
    protected void ableBnt() {
        if (!Utils.isTabletDevice()) {
            if (!isReadOnly) {
                ((TextView) findViewById(R.string.pub_btn_nor_save)).setTextColor(getResources().getColor(R.color.text_light_green));
                ((TextView) findViewById(R.string.pub_btn_nor_save)).setEnabled(true);
            }
        } else {
            tvPadSave.setTextColor(getResources().getColor(R.color.text_light_green));
            tvPadSave.setEnabled(true);
        }
    }

}
