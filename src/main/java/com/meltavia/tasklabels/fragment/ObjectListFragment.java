/*
 * Shows a pull-to-refresh, drag-sortable list whose adapter comes in through the constructor, and
 * wires the list view, adapter, drop listener and click listeners together in init. The inherited
 * mGetDataStatus drives most behaviour: the load and cache sizes, the object type from getObjType,
 * the no-data text and the broadcast actions from getFilterAction. A long press stores the row's
 * data index in deletePosition and opens a confirmation dialog. One of three Handlers gets the
 * button the user picked, then deletes or archives an item or label, or removes a search key,
 * through DataManager, and broadcasts an update action only when that call succeeds.
 * setGetDataStatus has to run before the view is created, because init reads the status once.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.ActivityUtil;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.mobeta.android.dslv.DragSortListView;
import com.meltavia.pubinterface.IDataNotify;
import com.meltavia.pubinterface.IUpdateUI;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.PullLisViewBaseAdapter;
import com.meltavia.tasklabels.customUI.ObjectPullRefreshListVIew;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本的列表fragment
 */
@SuppressLint("ValidFragment")
public class ObjectListFragment<T extends Object> extends BaseFragment implements
        IUpdateUI,IDataNotify {
    /**
     * Data-list index of the last long-pressed row, written by the long-click listener and read
     * later by the dialog Handlers. It stays valid only while the adapter's data is unchanged
     * between the long press and the dialog answer.
     */
    private int deletePosition;
    private ObjectPullRefreshListVIew<T> mListView;
    private PullLisViewBaseAdapter<T> mListViewAdapter = null;

    private TextView textViewNoData;
    private TextView textViewListMess;
    /**
     * Kept here so an index set before the list view exists is applied in init through
     * setViewPaperIndex.
     */
    private int mViewPaperIndex = 0;
    /**
     * When true, refreshUIview clicks the adapter's selected row again after each refresh, but
     * only while the fragment receives broadcasts.
     */
    private boolean mIsAutoChickItem = false;
    /**
     * Stored so a value set before onCreateView is applied at the end of init.
     */
    private boolean mDragEnable = false;
    private boolean mIsMyData;
    /**
     * Set by getObjType from mGetDataStatus: 0 item, 1 label, 2 shared item, 3 search key, -1
     * none. It picks both the long-press dialog and the Handler branch.
     */
    private int mObjectType = 0;
    /**
     * Optional listener. emptyDataNotify returns its answer, or false when it is not set.
     */
    private IDataNotify mDataNotify = null;

    public ObjectListFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * The only constructor shown that supplies an adapter. With the no-argument constructor, init
     * restarts the app, and setSelectSynID or setGetDataStatus dereference a null adapter.
     */
    public ObjectListFragment(PullLisViewBaseAdapter<T> listViewAdapter) {
        this.mListViewAdapter = listViewAdapter;

    }
    public void setSelectSynID(String strSyncID) {
        mListViewAdapter.setSelectSynID(strSyncID);
    }

    @Override
    public boolean isReceiveBroadcast() {
        return super.isReceiveBroadcast();
    }

    @Override
    public void setIsReceiveBroadcast(boolean bIsReceive) {
        super.setIsReceiveBroadcast(bIsReceive);

    }

    public void setIDataNotify(IDataNotify dataNotify) {
        mDataNotify = dataNotify;
    }

    @Override
    public boolean emptyDataNotify(int nIndex, boolean isEmptyData) {
        // Returns false without touching any view when the fragment is not attached to an
        // activity.
        if(((BaseActivity)getActivity()) == null) return false;

        // Both branches go through runOnUiThread so a caller on any thread can report the empty
        // state. Either the list or the no-data text is visible, never both.
        if (isEmptyData) {
            ((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListView.setVisibility(View.GONE);
                    textViewNoData.setText(getNoDataTips());
                    textViewNoData.setVisibility(View.VISIBLE);
                }
            });

        } else {
            ((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListView.setVisibility(View.VISIBLE);
                    textViewNoData.setVisibility(View.GONE);
                }
            });

        }
        // The view toggling above happens whatever the listener answers. Only the return value
        // comes from the listener.
        if(mDataNotify != null)
            return mDataNotify.emptyDataNotify(nIndex, isEmptyData);
        else
            return false;
    }
    /**
     * Picks a localized key by status: 100–1000 task list, 1002 group, 1003 shared. Any other
     * status, for example 1001, gives null.
     */
    private String getNoDataTips(){
        String defaultTips=null;
        if(mGetDataStatus >=100&&mGetDataStatus<=1000)
            defaultTips = ((BaseActivity) getActivity()).getLanguageValue("pub_TaskListNoData");
        else if(mGetDataStatus ==1002)//组
            defaultTips = ((BaseActivity) getActivity()).getLanguageValue("lb_grp_txt_grouplistnodata");
        else if(mGetDataStatus ==1003)//shared
            defaultTips = ((BaseActivity) getActivity()).getLanguageValue("shr_lb_txt_ifnocontent");
        return defaultTips;
    }
    /**
     * Stores the index and forwards it only if the view is already inflated. init calls this again
     * to apply the stored value.
     */
    public void setViewPaperIndex(int nIndex) {
        mViewPaperIndex = nIndex;
        if (mListView != null)
            mListView.setViewPaperIndex(mViewPaperIndex);
    }

    public void setDragEnabled(boolean bSupportDrag) {
        mDragEnable = bSupportDrag;
        if (mListView != null)
            mListView.setDragEnabled(bSupportDrag);

        // The adapter is told as well and redrawn, so existing rows reflect the new drag setting
        // straight away.
        if (mListViewAdapter != null) {
            mListViewAdapter.setDragEnabled(bSupportDrag);
            mListViewAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Reads from the list view rather than mDragEnable, so it works only after onCreateView.
     */
    public boolean isDragEnabled(){
       return mListView.isDragEnabled();
    }
    /** The Drag listener listening for a drop action */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // A drop onto its own position is ignored. Otherwise the adapter swaps the data under
            // lock and unlock.
            if (from != to) {
                mListViewAdapter.lock();
                mListViewAdapter.exChange(from, to);
                mListViewAdapter.unlock();
            }
        }
    };

    /** The scrolling profile to use when dragging an item to the ends of the list */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Near the list ends (w above 0.8) the speed is count / 0.001, so 50 rows give 50000.
            // Otherwise it is linear: w = 0.5 gives 5.
            if (w > 0.8f)
            {
                // Traverse all views in a millisecond
                return ((float) mListViewAdapter.getCount()) / 0.001f;
            }
            else
            {
                return 10.0f * w;
            }
        }
    };

    /**
     * Receives the answer from the two-button confirm dialog. what 2 deletes and what 1 archives
     * (items only). The broadcast action depends on mObjectType.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Set only by a successful DataManager call, so a failed or cancelled action sends no
            // broadcast.
            boolean bIsFlag = false;
            if(mObjectType == 0 ){
                if(msg.what == 2){
                    bIsFlag = DataManager.getInstance().deleteItem( (Item) mListViewAdapter.getDatas().get(deletePosition),false);
                }else if(msg.what == 1){//archive item
                    bIsFlag = DataManager.getInstance().archiveItem((Item)mListViewAdapter.getDatas().get(deletePosition));
                }
                if (bIsFlag)
                    NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
            }else if(mObjectType == 1){
                if(msg.what == 2)
                    bIsFlag = DataManager.getInstance().deleteLabel((Label) mListViewAdapter.getDatas().get(deletePosition),false);
                if (bIsFlag)
                    NotifyCenter.sendBoardcastByDataUpdate("DELETE_LABEL");
            }else if(mObjectType ==2){//shared item
                if(msg.what == 2)
                    bIsFlag = DataManager.getInstance().deleteItem( (Item) mListViewAdapter.getDatas().get(deletePosition),false);

                if (bIsFlag)
                    NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
            }else if(mObjectType ==3){//search keys
                // Search keys are listed as Label rows, and the key removed is the label's name.
                if(msg.what == 2)
                    bIsFlag = DataManager.getInstance().deleteSearchKey( ((Label) mListViewAdapter.getDatas().get(deletePosition)).getLabelName() );
                if (bIsFlag)
                    NotifyCenter.sendBoardcastByDataUpdate("SEARCH_KEYS");
            }
        }
    };

    /**
     * Receives the answer from the three-button archive/delete dialog shown to member type 2: what
     * 0 archives, what 1 deletes.
     */
    private Handler archvieAndDeleteHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
          boolean bIsFlag = false;
            if(msg.what == 0){//archive item
                // The first archive only opens an explanatory dialog. The actual archive then
                // waits for firstClickArchive to get the confirm answer.
                if(Preferences.getInstacne().getIsFirstClickArchive()){
                    String title = ((BaseActivity)getActivity()).getLanguageValue("lst_vw_archive_ttl_frstarchive");
                    String content = ((BaseActivity)getActivity()).getLanguageValue("lst_vw_archive_body_frstarchive");
                    String btnCancle = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_cancel");
                    String btnOK= ((BaseActivity)getActivity()).getLanguageValue("lst_vw_archive_btn1_frstarchive");
                    ((BaseActivity)getActivity()).showPublicDialog(title,content,btnCancle,btnOK,firstClickArchive);
                    // Cleared when the dialog is shown, not when it is confirmed, so later
                    // archives go straight through even if this one was cancelled.
                    Preferences.getInstacne().setIsFirstClickArchive(false);
                }else{
                    bIsFlag = DataManager.getInstance().archiveItem((Item)mListViewAdapter.getDatas().get(deletePosition));
                }
            }else if(msg.what == 1){//delete item
                bIsFlag = DataManager.getInstance().deleteItem((Item)mListViewAdapter.getDatas().get(deletePosition),false);
            }

            if (bIsFlag)
                NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
        }
    };
    /**
     * Archives the stored row only when the explanatory dialog returns what 2.
     */
    private Handler firstClickArchive = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            boolean bIsFlag = false;
            if(msg.what == 2){
                bIsFlag = DataManager.getInstance().archiveItem((Item)mListViewAdapter.getDatas().get(deletePosition));
            }

            if (bIsFlag)
                NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.label_list_fragment, container, false);

        // init runs first, so the list and adapter are wired before the base class's onCreateView.
        init(rootView);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }
    /**
     * Worked mapping: 1006 gives 3, 1001 gives 1, 1000 gives 1 because the first range is tested
     * first, 105 gives 2, 110 gives 0, and 50 gives -1.
     */
    protected int getObjType(){
        mObjectType = -1;
        if(mGetDataStatus >=1000&&mGetDataStatus<=10000){
            if(mGetDataStatus == 1006)//search
                mObjectType = 3;
            else
                mObjectType = 1;
        }else if(mGetDataStatus >=100&&mGetDataStatus<=1000){
            if(mGetDataStatus == 105)
                mObjectType = 2;
            else
                mObjectType = 0;
        }

        return mObjectType;
    }
    public void init(View rootView) {
        mListView = ((ObjectPullRefreshListVIew<T>) rootView
                .findViewById(R.id.listViewId));
        textViewNoData = (TextView) rootView
                .findViewById(R.id.textViewNoData);
        mListView.setDropListener(onDrop); // set the Drop listener

        // Without an adapter, the app is restarted through the activity's splash class and an
        // analytics event records the status. Nothing else is wired.
        if (mListViewAdapter == null) {
    ActivityUtil.restartApp(getActivity(),  ((BaseActivity)getActivity()).getSplashActivityClass());
            FlurryAgent.logEvent("APP_CRASH_FLAG mListViewAdapter is null and data status "+mGetDataStatus);
        } else{
            mListViewAdapter.setListView(mListView);
            mListView.setGetDataStatus(mGetDataStatus, mIsMyData);
            setViewPaperIndex(mViewPaperIndex);
            mListView.setIDataNotify(this);
            // Called for its side effect on mObjectType, which the long-click listener reads.
            getObjType();
            // 自动加载
            if(mGetDataStatus == 1001){
                mListView.setLoadCount(200);
                mListView.setCacheCount(250);
                mListViewAdapter.setBeginLoadNewData(190);
            }else{
                mListView.setLoadCount(150);
                mListView.setCacheCount(200);
                mListViewAdapter.setBeginLoadNewData(120);
            }

            mListView.setAdapter(mListViewAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    mListViewAdapter.onItemClick(parent,view,position, id);
                }

            });

            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list reports positions one higher than the data index, so position 3
                    // maps to data row 2.
                    deletePosition = position -1;
                    Preferences.getInstacne().getArchiveMode();

                    String delContent =  ((BaseActivity)getActivity()).getLanguageValue("pub_delete_msg");
                    ((BaseActivity)getActivity()).getLanguageValue("pub_archive_msg");//暂未设置


                    String btnCancle = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_cancel");
                    String btnOK = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_ok");
                    String arcAndDeleteContent = ((BaseActivity) getActivity()).getLanguageValue("list_vw_android_deletetask");
                    String delLabelContent = ((BaseActivity)getActivity()).getLanguageValue("lst_vw_delete_msg");

                    String deleteStr = ((BaseActivity)getActivity()).getLanguageValue("pub_slide_to_left_delete");
                    String archiveStr = ((BaseActivity)getActivity()).getLanguageValue("lmn_vw_btn_nor_arc");

                    // Items with label status 1 get no dialog. Member type 2 gets archive/delete
                    // choices, except under status 110. Everyone else gets a plain delete confirm.
                    if(mObjectType == 0) {
                    int userType = Preferences.getInstacne().getMemberType();
                    Item item = (Item) mListViewAdapter.getDatas().get(deletePosition);
                    if (userType == 2&&mGetDataStatus != 110) {
                        if (item.getLabelStatus() != 1) {
                            String content = String.format(arcAndDeleteContent, item.getItemSubject());
                            ((BaseActivity) getActivity()).showPublicDialog("", content, archiveStr, deleteStr, btnCancle, archvieAndDeleteHandler);
                        }
                    } else {
                        if (item.getLabelStatus() != 1) {
                            String content = String.format(delContent, item.getItemSubject());
                            ((BaseActivity) getActivity()).showPublicDialog("", content, btnCancle, btnOK, handler);
                        }
                    }
                } else if (mObjectType == 1 || mObjectType ==3){//labels
                    String LabelCout =  ((Label) mListViewAdapter.getDatas().get(deletePosition)).getLabelName();
                    String content = String.format(delLabelContent,LabelCout);

                    ((BaseActivity) getActivity()).showPublicDialog("", content, btnCancle,btnOK, handler);
                }else if(mObjectType ==2) {//shared item
                        String subjectStr = ((Item) mListViewAdapter.getDatas().get(deletePosition)).getItemSubject();
                        String content = String.format(delContent, subjectStr);
                        ((BaseActivity) getActivity()).showPublicDialog("", content, btnCancle, btnOK, handler);
                    }

                    // Returning true consumes the long press, so the item-click listener does not
                    // fire for it as well.
                    return true;
                }

            });

            // Applies a drag setting made before the view existed.
            setDragEnabled(mDragEnable);

        }

    }

    /**
     * Must be called before onCreateView, because init reads mGetDataStatus only once. It needs a
     * non-null adapter.
     */
    public void setGetDataStatus(int nDataStatus, boolean bIsMyData) {
        mGetDataStatus = nDataStatus;
        mIsMyData = bIsMyData;
        mListViewAdapter.setGetDataStatus(nDataStatus,bIsMyData);

    }

    @Override
    public boolean refreshUIview() {
        if(mListViewAdapter != null){
            mListViewAdapter.notifyDataSetChanged();

            // The auto-click uses the adapter's selected index as the list position, with id 0.
            if(mIsAutoChickItem && isReceiveBroadcast() ){
                mListView.performItemClick(mListView, mListViewAdapter.getSelectIndex(), 0);
            }
        }
            // Returns true even when there is no adapter.
            return true;
    }

    public void setIsAutoChickItem(boolean isAutoChickItem) {
        mIsAutoChickItem = isAutoChickItem;
    }

    @Override
    public boolean updateData(boolean bIsClearData) {
        // Reloads only when asked to clear and the view exists. A false flag does nothing. The
        // method always returns true.
        if(bIsClearData  && mListView != null)
            mListView.loadMoreData(bIsClearData);

        return true;
    }

    @Override
    protected void initFilterForUpdateUI() {
        // Registers every action and flag pair returned for the current status. An empty list
        // registers nothing.
        List<Pair<String, Boolean>> list = getFilterAction(mGetDataStatus);
        if(!ObjectUtil.ListEmpty(list)){
            for(Pair<String, Boolean> map:list){
                addFilterForUpdateUI(map.first,map.second);
            }
        }
    }

    @Override
    protected void disAbleBnt() {
    }
    @Override
    protected void ableBnt() {
    }

    /**
     * Ranges: 101–112 give the item actions plus SHOW_CAPSULES (100 itself is excluded), and 111
     * also adds SEARCH_BY_LABEL. 1001–1004 add the label actions. 1005 gives item actions only,
     * 1006 gives search keys, and 2 gives the block list. Any other status returns an empty list.
     */
    public List<Pair<String, Boolean>> getFilterAction(int nStatus){
        List<Pair<String, Boolean>> list = new ArrayList<Pair<String,Boolean>>();

        if( nStatus > 100 && nStatus <= 112 ) {

            Pair<String, Boolean> tempOne = new Pair<String, Boolean>("NEW_ITEM", true);
            list.add(tempOne);

            Pair<String, Boolean> tempTwo = new Pair<String, Boolean>("DELETE_ITEM", true);
            list.add(tempTwo);

            Pair<String, Boolean> tempThree = new Pair<String, Boolean>("UPDATE_ITEM", true);
            list.add(tempThree);

            Pair<String, Boolean> tempFour = new Pair<String, Boolean>("ITEM_ORDER", true);
            list.add(tempFour);

            Pair<String, Boolean> tempFive = new Pair<String, Boolean>("SHOW_CAPSULES", true);
            list.add(tempFive);

            if( 111 == nStatus ){//Search result
                list.add(new Pair<String, Boolean>("SEARCH_BY_LABEL", true));
            }

        }else  if( nStatus > 1000 && nStatus <= 1004 ) {

            Pair<String, Boolean> tempOne = new Pair<String, Boolean>("NEW_ITEM", true);
            list.add(tempOne);

            Pair<String, Boolean> tempTwo = new Pair<String, Boolean>("DELETE_ITEM", true);
            list.add(tempTwo);

            Pair<String, Boolean> tempThree = new Pair<String, Boolean>("UPDATE_ITEM", true);
            list.add(tempThree);

            Pair<String, Boolean> tempFour = new Pair<String, Boolean>("ITEM_ORDER", true);
            list.add(tempFour);

            Pair<String, Boolean> tempFive = new Pair<String, Boolean>("NEW_LABEL", true);
            list.add(tempFive);

            Pair<String, Boolean> tempSix = new Pair<String, Boolean>("UPDATE_LABEL", true);
            list.add(tempSix);

            Pair<String, Boolean> tempSeven = new Pair<String, Boolean>("DELETE_LABEL", true);
            list.add(tempSeven);

            Pair<String, Boolean> tempEight = new Pair<String, Boolean>("SHARE_LABEL", true);
            list.add(tempEight);

            Pair<String, Boolean> tempNine = new Pair<String, Boolean>("SHOW_CAPSULES", true);
            list.add(tempNine);

        }else if( nStatus == 1005 ){

            Pair<String, Boolean> tempOne = new Pair<String, Boolean>("NEW_ITEM", true);
            list.add(tempOne);

            Pair<String, Boolean> tempTwo = new Pair<String, Boolean>("DELETE_ITEM", true);
            list.add(tempTwo);

            Pair<String, Boolean> tempThree = new Pair<String, Boolean>("UPDATE_ITEM", true);
            list.add(tempThree);

        }else if( nStatus == 1006 ){//搜索界面
            Pair<String, Boolean> tempOne = new Pair<String, Boolean>("SEARCH_KEYS", true);
            list.add(tempOne);

            // on tablets the search screen also follows item changes
            if(Utils.isTabletDevice()){
                list.add(new Pair<String, Boolean>("NEW_ITEM", true));
                list.add(new Pair<String, Boolean>("UPDATE_ITEM", false));
                list.add(new Pair<String, Boolean>("DELETE_ITEM", true));
            }

        }else if(nStatus == 2){//黑名单界面
            Pair<String, Boolean> tempOne = new Pair<String, Boolean>("SHOW_BLOCK_USER", true);
            list.add(tempOne);

        }

        return list;
    }


}
