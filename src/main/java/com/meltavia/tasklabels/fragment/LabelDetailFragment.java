/*
 * Shows the tasks of the current label held by DataManager and the users it is shared with, and
 * lets the user add, open and sort those tasks. onCreateView binds the views through findView.
 * Each onStart rebuilds the task list adapter in initView, then shows or hides buttons depending
 * on whether the signed-in user owns the label and whether it is read-only. initFilterForUpdateUI
 * names the data-update broadcasts that concern this fragment, and refreshUIview and updateData
 * override the base-class hooks that redraw share info, title and label colour. Almost every
 * method reads the shared current label and compares its owner id with the stored username, so a
 * current label must be set before this fragment starts.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.ShareToViewGroup;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LabelDetailFragment extends CustomToolBarWithSortFragment{

    private RelativeLayout rlLabelPage;
    private RelativeLayout rlTitleBg;
    private RelativeLayout rlShearch;
    private RelativeLayout flBottom;
    private RelativeLayout rlShareTo;
    private TaskListViewAdapter<Item> taskAdapter;
    /**
     * Rebuilt on every initView call; refreshUIview passes it the current label again when that
     * label changes.
     */
    private TaskListViewAdapter<Item> taskListViewAdapter;
    private ShareToViewGroup shareToGroup;
    /**
     * The list layout that hosts the task pager; drag support and reloads are delegated to it.
     */
    private CustomListRelativeLayout mCustomTabLayout;
    /**
     * Quick-add field; the text typed here becomes the subject of a new task when ivSearch is
     * clicked.
     */
    private AddTaskEditText etSearch;
    private ImageView ivSearch;
    /**
     * Obtained in findView and used in onClick to hide the soft keyboard after back or add.
     */
    private InputMethodManager imm;
    private TextView tvShareTo;
    private TextView tvTitle;
    /**
     * vLine and vLineOne are the two stripes painted in the label's colour by initView and
     * refreshUIview.
     */
    private View vLine;
    private View vLineOne;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId; findView must bind the fields here
        // before onStart and initView use them.
        mBaseView = super.onCreateView(inflater, container, savedInstanceState);
        findView(mBaseView);

        return mBaseView;
    }

    @Override
    public void onStart() {
        Log.e("LabelListFragment", "LabelDetailFragment onStart");
        // initView runs on every start, so the adapter, share header and label colour are rebuilt
        // each time the fragment returns to the foreground.
        initView();
        super.onStart();

        // A label shared by someone else may carry a memo that has not been shown yet.
        showMemoInfo();
        // Toolbar buttons are fetched by the same drawable ids that the toolbar builders below
        // pass to createViewInfo.
        ChangeColorButton ivManual = (ChangeColorButton) (findViewById(R.drawable.edit_sort));
        Constants.ITEM_ORDER_TYPE orderStatus = Preferences.getInstacne().getCurItemOrderType();
        // The manual-sort button stays visible only in manual order, and then only if the label is
        // owned by the user or is not read-only. Every other sort order hides it.
        if(orderStatus.GetValues() == Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL.GetValues()){
            if (!DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())
                    && DataManager.getInstance().getCurLabel().isReadOnly()) {
                ivManual.setVisibility(View.INVISIBLE);
            }
        }else {
            ivManual.setVisibility(View.INVISIBLE);
        }

        // On phones the edit button and quick-add bar are set here; tablets set them in
        // refreshUIview instead.
        if (! Utils.isTabletDevice()){
            ChangeColorButton ivEdit = (ChangeColorButton) (findViewById(R.drawable.button_edit));
            if (DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())){
                ivEdit.setVisibility(View.VISIBLE);
                // The owner always gets the quick-add bar. A non-owner gets it only when the label
                // is not read-only, and never gets the edit button.
                rlShearch.setVisibility(View.VISIBLE);
            }else {
                if (DataManager.getInstance().getCurLabel().isReadOnly()){
                    rlShearch.setVisibility(View.GONE);
                }else {
                    rlShearch.setVisibility(View.VISIBLE);
                }
                ivEdit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs only for labels owned by another user whose memo_status is 0. A non-empty memo is
     * shown; an empty or null memo is marked as handled by setting memo_status to 1 and saving
     * that through updateMemoStatus, so later calls skip it.
     */
    public void showMemoInfo(){
        if(!DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername()) && DataManager.getInstance().getCurLabel().getMemo_status() == 0){     //不是自己分享给自己的label
            if(DataManager.getInstance().getCurLabel().getMemo() != null && !DataManager.getInstance().getCurLabel().getMemo().equals("")){
                showMemo(DataManager.getInstance().getCurLabel());
            }else{
                DataManager.getInstance().getCurLabel().setMemo_status(1);
                DataManager.getInstance().updateMemoStatus(DataManager.getInstance().getCurLabel());
            }
        }
    }

    @Override
    protected void setDragEnabled(boolean bSupportDrag) {
        mCustomTabLayout.setDragEnabled(bSupportDrag);
    }

    @Override
    protected boolean isDragEnabled() {
        return mCustomTabLayout.isDragEnabled();
    }

    /**
     * NEW_ITEM and ITEM_ORDER are also broadcast by this fragment itself, from AddItemDirection
     * and the sort menu.
     */
    @Override
    protected void initFilterForUpdateUI() {
        addFilterForUpdateUI("NEW_LABEL",true);
        addFilterForUpdateUI("DELETE_ITEM", true);
        addFilterForUpdateUI("NEW_ITEM",true);
        addFilterForUpdateUI("UPDATE_ITEM",true);
        addFilterForUpdateUI("ITEM_ORDER",true);
        addFilterForUpdateUI("SHOW_CAPSULES",true);
        addFilterForUpdateUI("UPDATE_LABEL",true);
        addFilterForUpdateUI("SHARE_LABEL", true);
    }

    /**
     * On tablets the fragment sits in the right-hand pane; on phones it takes the whole screen.
     */
    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
    }

    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
    }

    @Override
    public boolean refreshUIview() {
        // Nothing below runs when no current label is set, but the method still returns true.
        super.refreshUIview();
        if(DataManager.getInstance().getCurLabel() != null){
            showMemoInfo();
            if(taskListViewAdapter != null){
                taskListViewAdapter.setCurLabel(DataManager.getInstance().getCurLabel());
            }
            // Owner view: the header reads "share to" and lists the users the label is shared
            // with. The share row is hidden when that list is empty.
            if (DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())) {
                View view = findViewById(R.drawable.shared_icon02);
                if(view!=null){
                    view.setVisibility(View.VISIBLE);
                }
                String shareTo = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_shareto");
                tvShareTo.setText(shareTo);
                shareToGroup.setShareUsers(DataManager.getInstance().getCurLabel().getArryShareUser());
                if (ObjectUtil.ListEmpty(DataManager.getInstance().getCurLabel().getArryShareUser())) {
                    rlShareTo.setVisibility(View.GONE);
                }else{
                    rlShareTo.setVisibility(View.VISIBLE);
                }
                // The list is also stored in DataManager so that later share screens see the same
                // users.
                DataManager.getInstance().setCurShareUserList(DataManager.getInstance().getCurLabel().getArryShareUser());
                if (Utils.isTabletDevice()){
                    ((ChangeColorButton)findViewById(R.drawable.button_edit)).setVisibility(View.VISIBLE);
                    ((ChangeColorButton)findViewById(R.drawable.shared_icon02)).setVisibility(View.VISIBLE);
                    rlShearch.setVisibility(View.VISIBLE);
                }
            } else {            //换成了 来自谁的分享
                findViewById(R.drawable.shared_icon02).setVisibility(View.INVISIBLE);
                String shareFrom = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_sharefrm");
                tvShareTo.setText(shareFrom);
                ShareUser shareUser = new ShareUser();
                shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
                shareUser.setShareUserId(DataManager.getInstance().getCurLabel().getUserId());
                shareToGroup.setShareUser(shareUser);
                DataManager.getInstance().setCurShareUser(shareUser);
                if (Utils.isTabletDevice()){
                    ((ChangeColorButton)findViewById(R.drawable.button_edit)).setVisibility(View.INVISIBLE);
                    ((ChangeColorButton)findViewById(R.drawable.shared_icon02)).setVisibility(View.INVISIBLE);
                    // On tablets a read-only shared label also hides manual sorting and the
                    // quick-add bar.
                    if (DataManager.getInstance().getCurLabel().isReadOnly()){
                        ((ChangeColorButton)findViewById(R.drawable.edit_sort)).setVisibility(View.INVISIBLE);
                        rlShearch.setVisibility(View.GONE);
                    }else {
                        rlShearch.setVisibility(View.VISIBLE);
                    }
                }
            }
            //设置title
            String curLabelName = DataManager.getInstance().getCurLabel().getLabelName();
            setTitle(curLabelName);
            // A label without a colour string falls back to view_side_green here; initView uses
            // pub_blue_bg for the same case.
            if(DataManager.getInstance().getCurLabel().getLabelColor() != null){
                int colorValue = Utils.getColorByString(DataManager.getInstance().getCurLabel().getLabelColor());
                vLine.setBackgroundColor(colorValue);
                vLineOne.setBackgroundColor(colorValue);
            }else {
                vLine.setBackgroundColor(getActivity().getResources().getColor(R.color.view_side_green));
                vLineOne.setBackgroundColor(getActivity().getResources().getColor(R.color.view_side_green));
            }
            if(mCustomTabLayout != null){
                mCustomTabLayout.refreshUIview();
            }
            //更新 返回
            if (! Utils.isTabletDevice()){
                ((TextView)findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
            }
        }
        return true;
    }

    @Override
    public boolean updateData(boolean bIsClearData) {

        Label label = DataManager.getInstance().getCurLabel();
        if(label!=null){
            label.getArryShareUser().clear();
            DataManager.getInstance().getShareUsersByLabel(label, false);
            if(mCustomTabLayout != null && DataManager.getInstance().getCurLabel() != null && Utils.isTabletDevice()){
                label.clearItems();
                mCustomTabLayout.updateData(bIsClearData);
            }
        }
        return true;
    }

    @SuppressLint("ResourceAsColor")
	private void findView(View view){
        String hintText = ((BaseActivity)getActivity()).getLanguageValue("tsk_vw_txt_addnewtask");
        rlShareTo = (RelativeLayout)view.findViewById(R.id.rlSharedTo);
        rlLabelPage = (RelativeLayout)view.findViewById(R.id.rlLabelPage);
        flBottom =  (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
        rlShearch = (RelativeLayout)view.findViewById(R.id.rlSearch);
        mCustomTabLayout = (CustomListRelativeLayout)view.findViewById(R.id.mycustomId);
        vLine = view.findViewById(R.id.vLineTwo);
        vLineOne = view.findViewById(R.id.vLineOne);
        rlTitleBg = (RelativeLayout)view.findViewById(R.id.custom_top_tool_bar_relativelayout_id);
        tvShareTo = (TextView)view.findViewById(R.id.tvShareTo);
        etSearch = (AddTaskEditText)view.findViewById(R.id.etSearch);
        etSearch.setHint(Utils.getSpanString(hintText));
        etSearch.setHintTextColor(getResources().getColor(R.color.login_text_color));
        ivSearch = (ImageView)view.findViewById(R.id.ivSearch);
        shareToGroup = (ShareToViewGroup)view.findViewById(R.id.shareAtavar);
        ivSearch.setImageResource(Utils.getDrawableIdByName("task_button"));
        etSearch.setActivity(getActivity());
        etSearch.setStaus(3);
        // The fragment itself handles this click, in the ivSearch branch of onClick.
        ivSearch.setOnClickListener(this);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void initView(){
        // The adapter is built against the current label, so the label must be set before the
        // fragment starts.
        taskListViewAdapter = new TaskListViewAdapter<Item>(getActivity(), DataManager.getInstance().getCurLabel());
        FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(), false);
        String Lable = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_addlb");
        // The label 106 passed here matches the value given to createManualMenuSortInfo in the
        // bottom toolbar.
        adapter.addBaseInfo(Lable, 106, true, false, taskListViewAdapter , new ISelectObjectListener() {
            @Override
            public void onSelectObj(DBobject objet, int position) {
               // A locked item is not opened. The owner of the item gets a purchase prompt, and
               // anyone else gets a prompt about the other user buying.
               if(((Item)objet).getLock() == 1){
                   if(((Item)objet).getUserId().equals(Preferences.getInstacne().getUsername())){
                       Utils.tipToBuy(getActivity());
                   }else{
                       Utils.tipOtherToBuy(getActivity());
                   }
               }else{
                   String currentName = Preferences.getInstacne().getUsername();
                   DataManager.getInstance().setCurItem((Item) objet);
                   // Owners open the full task editor; users viewing someone else's label open
                   // ReadAndEditFragment.
                   if (DataManager.getInstance().getCurLabel().getUserId().equals(currentName)) {
                       gotoPager(TaskDetailFragment.class, null);
                   } else {
                       gotoPager(ReadAndEditFragment.class, null);
                   }
               }
            }
        });
        mCustomTabLayout.initWithFragmentManager(adapter);
        DataManager.getInstance().getCurLabel();
        if (DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())) {
            String shareTo = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_shareto");
            tvShareTo.setText(shareTo);
            // When the label has no cached share users they are loaded from DataManager. The share
            // row is hidden in that case even if the load returns users; refreshUIview later sets
            // it from the list size.
            if (DataManager.getInstance().getCurLabel().getArryShareUser() == null || DataManager.getInstance().getCurLabel().getArryShareUser().size() == 0) {
                List<ShareUser> temp = DataManager.getInstance().getShareUsersByLabel(DataManager.getInstance().getCurLabel(), false);
                // The cast assumes getShareUsersByLabel returns an ArrayList; any other List type
                // would throw ClassCastException here.
                DataManager.getInstance().getCurLabel().setArryShareUser((ArrayList<ShareUser>) temp);
                rlShareTo.setVisibility(View.GONE);
            }
            shareToGroup.setShareUsers(DataManager.getInstance().getCurLabel().getArryShareUser());
            DataManager.getInstance().setCurShareUserList(DataManager.getInstance().getCurLabel().getArryShareUser());
        } else {
            String shareFrom = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ttv_nor_sharefrm");
            tvShareTo.setText(shareFrom);
            ShareUser shareUser = new ShareUser();
            shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
            shareUser.setShareUserId(DataManager.getInstance().getCurLabel().getUserId());
            shareToGroup.setShareUser(shareUser);
            DataManager.getInstance().setCurShareUser(shareUser);
        }

        if(DataManager.getInstance().getCurLabel().getLabelColor() != null){
            int colorValue = Utils.getColorByString(DataManager.getInstance().getCurLabel().getLabelColor());
            vLine.setBackgroundColor(colorValue);
            vLineOne.setBackgroundColor(colorValue);
        }else {
            vLine.setBackgroundColor(getActivity().getResources().getColor(com.minetia.tasklabels.R.color.pub_blue_bg));
            vLineOne.setBackgroundColor(getActivity().getResources().getColor(com.minetia.tasklabels.R.color.pub_blue_bg));
        }
        // Tapping the share avatars opens the share editor only for the owner; for other users the
        // tap does nothing.
        shareToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())) {
                    gotoPager(ShareYourLabelFragment.class, null);
                }
            }
        });
    }

    /**
     * Shows a one-button dialog saying the task subject is over the length limit.
     */
    public void showTextLengthDialog(){
        String back = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("wb_pub_btn_OK");
        String content =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_vw_Subject_Error_MaxLimit");
        ((BaseActivity)getActivity()).showPublicDialog(null, content, back, null, null);
    }


    /**
     * item 快速新输入增加一条记录直接确认
     * @param itemName
     */
    public void AddItemDirection(String itemName){
        // A null or empty name creates nothing. Otherwise the item gets priority 2, no repeat
        // ("N"), no due time, type 1 and zeroed reminder and status flags. It is linked to the
        // current label when there is one.
        if(itemName==null || itemName.equals("")) return;
        Item item = new Item();
        item.setItemSubject(itemName);
        item.setItemName("");
        item.setItemPriority(2);
        item.setItemRepeatType("N");
        item.setDueTime(Utils.NO_DUE_TIME);
        item.setUserId(Preferences.getInstacne().getUsername());
        long now = System.currentTimeMillis();
        item.setModifiedTime(now);
        item.setIsFinishSync(0);
        item.setUpdatedTime(System.currentTimeMillis());
        item.setItemType(1);
        item.setIsChecked(0);
        // Order comes from getMaxOrder, which is based on the current time.
        item.setItemOrder(getMaxOrder());
        item.setLastAction(0);
        item.setIsArchive(0);
        item.setIsDeleted(0);
        item.setReminderUnit(0);
        item.setReminderValue(0);

        ArrayList<Label> labels = new ArrayList<Label>();
        if (DataManager.getInstance().getCurLabel() != null) {
            labels.add(DataManager.getInstance().getCurLabel());
        }
        item.setAssociatedLabels(labels);

        // NEW_ITEM is broadcast only when DataManager reports the insert succeeded.
        boolean flag = DataManager.getInstance().newItem(item,labels);
        if (flag){
            NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");
        }
    }

    /**
     * Returns the current time in milliseconds plus the value from getItemsByOrder(0, 0, 0,
     * false). For example, a value of 5.0 at time T gives order T + 5.0.
     */
    private double getMaxOrder(){
        double maxOrder = DataManager.getInstance().getItemsByOrder(0, 0, 0, false);
        if (TextUtils.isEmpty(String.valueOf(maxOrder))) {
            maxOrder = System.currentTimeMillis();
        }
        return System.currentTimeMillis()+maxOrder;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnBack)
        {
            getActivity().onBackPressed();
            // The keyboard is hidden only if the input method is active.
            if(imm.isActive())
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else if (id == R.id.ivSortPop) {
            showSortWindow(rlLabelPage, flBottom.getHeight(),null, DataManager.getInstance().getCurLabel().getLabelColor());
        } else if (PopupWindowManager.getSortIds().contains(v.getId())) {
            PopupWindowManager.dismissWindow();
            ChangeColorButton ivManual = (ChangeColorButton) (findViewById(R.drawable.edit_sort));
            // A visibility of 0 is View.VISIBLE. Choosing manual order shows the manual-sort
            // button unless the label belongs to someone else and is read-only; any other order
            // hides it.
            if(R.id.tvManual == v.getId()){
                if ( ivManual.getVisibility() != 0){
                    if (!DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())
                            && DataManager.getInstance().getCurLabel().isReadOnly()) {
                        ivManual.setVisibility(View.INVISIBLE);
                    }else{
                        ivManual.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                if (ivManual.getVisibility() == 0){
                    ivManual.setVisibility(View.INVISIBLE);
                }
            }
            // The label's items are cleared so the ITEM_ORDER broadcast reloads them in the newly
            // chosen order.
            PopupWindowManager.setCurItemOrderType(v.getId());
            DataManager.getInstance().getCurLabel().clearItems();
            NotifyCenter.sendBoardcastByDataUpdate("ITEM_ORDER");
        }else if (id == R.id.ivSearch){
            // The quick-add button does not create the task directly. It opens an editor
            // pre-filled with the typed text, and an empty field gives an empty name.
            FlurryAgent.logEvent("Pressing Plusdetails");
            if(imm.isActive())
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            String itemName = etSearch.getText().toString().trim();
            if (itemName == null || itemName.length() == 0) {
                @SuppressWarnings("unused")
                String localStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lb_pg_Label_Name_Error_Empty");
                itemName = "";
            }
            etSearch.setText("");
            long currentTime = System.currentTimeMillis();
            long taskCreateTime =  Preferences.getInstacne().getTaskCreateTime();
            // For the owner, once the current time has reached the stored task-create time, a
            // purchase dialog is shown instead of the editor. Shared labels skip this check.
            if(currentTime >= taskCreateTime && DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())){
                ShowBuyDialog();
            }else{
                // A new unsaved Item carries the typed name into the detail page through
                // DataManager's current item.
                Item item = new Item(true, true, itemName, 0L);
                DataManager.getInstance().setCurItem(item);
                DataManager.getInstance().setCurLabel(DataManager.getInstance().getCurLabel());
                if (!DataManager.getInstance().getCurLabel().getUserId()
                        .equals(Preferences.getInstacne().getUsername())) {
                    gotoPager(ReadAndEditFragment.class, null);
                } else {
                    gotoPager(TaskDetailFragment.class, null);
                }
            }
        }
    }

    /**
     * The handler is passed as the dialog callback; a message with what == 2 opens the premium
     * dialog.
     */
    public void ShowBuyDialog(){
        String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_LabelCount_MaxTitle");
        String content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_LabelCount_MaxMessage");
        String back = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_close");
        String learnMore =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_premium");
        ((BaseActivity)getActivity()).showPublicDialog(title, content, back, learnMore, handler);
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        // On phones the left slot is a back button. On tablets it is the label edit button, which
        // opens AddLabelDialog in edit mode.
        if(! Utils.isTabletDevice()){
            arrList.add(createViewInfo(0, R.string.pub_btn_nor_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            }));
        } else {
        	arrList.add(createViewInfo(1, R.drawable.button_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataManager.getInstance().setCurLabel(DataManager.getInstance().getCurLabel());
                    AddLabelDialog dialog = new AddLabelDialog(false);
                    dialog.setStyle(1, 0);
                    dialog.setIsNewLabel(false);
                    dialog.show(((BaseActivity)getActivity()).getSupportFragmentManager(), AddLabelDialog.class.getName());
                }
            }));
        }
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        // Only phones get a right-hand button. Editing opens for the owner, or for a shared label
        // that is not read-only; otherwise the tap does nothing.
        if(! Utils.isTabletDevice()){
            arrList.add(createViewInfo(1, R.drawable.button_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())){
                        DataManager.getInstance().setCurLabel(DataManager.getInstance().getCurLabel());
                        AddLabelDialog dialog = new AddLabelDialog(false);
                        dialog.setStyle(1, 0);
                        dialog.setIsNewLabel(false);
                        dialog.show(((BaseActivity)getActivity()).getSupportFragmentManager(), AddLabelDialog.class.getName());
                    } else if (!DataManager.getInstance().getCurLabel().getUserId().equals(Preferences.getInstacne().getUsername())
                            && !DataManager.getInstance().getCurLabel().isReadOnly()) {
                        DataManager.getInstance().setCurLabel(DataManager.getInstance().getCurLabel());
                        AddLabelDialog dialog = new AddLabelDialog(false);
                        dialog.setStyle(1, 0);
                        dialog.setIsNewLabel(false);
                        dialog.show(((BaseActivity)getActivity()).getSupportFragmentManager(), AddLabelDialog.class.getName());
                    }
                }
            }));
        }
        return arrList;
    }

    @Override
    protected void disAbleBnt() {
    }

    @Override
    protected void ableBnt() {
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        // The bottom left holds the sort popup button and the manual-sort control.
        arrList.add(createViewInfo(1, R.drawable.button_sort, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortWindow(rlLabelPage, flBottom.getHeight(),null, DataManager.getInstance().getCurLabel().getLabelColor());
            }
        }));
        arrList.add(createManualMenuSortInfo(106));
        return arrList;
    }



    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        arrList.add(createViewInfo(1, R.drawable.shared_icon02, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).initPopupBaseRect(findViewById(R.drawable.shared_icon02));
                gotoPager(SharePopupFragment.class, null);
            }
        }));
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        // The bottom right slot holds only the sync control supplied by the base class.
        arrList.add(createSyncViewInfo());
        return arrList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.label_page_fragment;
    }     

    @Override
    public void leftChangle(boolean isOpen) {
        super.leftIsOpen();
    }

    /**
     * Receives callbacks from dialogs shown by this fragment; what == 2 opens the premium dialog,
     * and every other code is ignored.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Utils.showPermiumDialog(getActivity(), true);
                    break;

                default:
                    break;
            }
        }
    };

}
