package com.meltavia.tasklabels.customUI;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.meltavia.pubinterface.IDataNotify;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.pubinterface.IUpdateUI;
import com.meltavia.tasklabels.adapters.PullLisViewBaseAdapter;
import com.meltavia.tasklabels.fragment.ObjectListFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One tab per addBaseInfo call. The seven lists are parallel and indexed by tab position, and
 * fragments are created lazily in getItem.
 */
public class FragmetnListViewPagerAdapter<T> extends FragmentPagerAdapter implements IUpdateUI {
	
	// the string arrary for title of tabs
	private ArrayList<String> mArrTitle = new ArrayList<String>();  
	// the arrary for information status of select objet(get a set of home objects)
	private ArrayList<Integer> mArrDataStatus = new ArrayList<Integer>();
	// the arrary for information of is my data
	private ArrayList<Boolean> mArrIsMyData = new ArrayList<Boolean>();
	// the arrary for if auto chick set item
	private ArrayList<Boolean> mArrIsAutoClickItem = new ArrayList<Boolean>();
	// the arrary for object adapter which is using to update object
	private ArrayList<PullLisViewBaseAdapter<T>> mArrFragmentAdapter = new ArrayList<PullLisViewBaseAdapter<T>>();
	// save all home listviews
	private ArrayList<ObjectListFragment<T>> mLabelListFragmArray = new ArrayList<ObjectListFragment<T>>();
	// the arrary for move and delete listener
	private ArrayList<ISelectObjectListener> mArrayLister = new ArrayList<ISelectObjectListener>();
	// get if support drag
	private boolean mDragEnable = false;
	// object to notify data is select
	private IDataNotify mDataNotify = null;
	private boolean mIsLabelList;
	
	/*
	 * 描  述：the construction
	 * 第一个参数 ：FragmentManager 管理器 
	 */
	public FragmetnListViewPagerAdapter(FragmentManager fm, boolean bIsLabelList) {
		super(fm);
		mIsLabelList = bIsLabelList;
	}
	
	/*
	 * 描  述：add the essential information
	 * 第一个参数 ：String strTitle tab标题 
	 * 第二个参数 ：Integer nDataStatus 获取数据的状态
	 * 第三个参数 ：boolean if is my data
	 * 第四个参数 ：boolean bIsAutoChickItem  if is auto chick when add an object
	 * 第五个参数 ：PullLisViewBaseAdapter<T> an adapter to update object biew more 
	 * 第六个参数 ：ISelectObjectListener an objet listener to set move of a object
	 */
	public void addBaseInfo(String strTitle, Integer nDataStatus, boolean bIsMyData, boolean bIsAutoChickItem, PullLisViewBaseAdapter<T> adapter, ISelectObjectListener selectObjListener){
		if (mArrTitle == null) {
			mArrTitle = new ArrayList<String>();
		}
		if (mArrDataStatus == null) {
			mArrDataStatus = new ArrayList<Integer>();
		}
		if (mArrFragmentAdapter == null) {
			mArrFragmentAdapter = new ArrayList<PullLisViewBaseAdapter<T>>();
		}
		// if is my data
		if( mArrIsMyData == null ){
			mArrIsMyData = new ArrayList<Boolean>();
		}
		// if if auto chick when add an object
		if( mArrIsAutoClickItem == null ){
			mArrIsAutoClickItem = new ArrayList<Boolean>();
		}
		// if it's an move listener
		if( mArrayLister == null ){
			mArrayLister = new ArrayList<ISelectObjectListener>();
		}
		// All lists must grow together, because getItem reads every one at the same index.
		mArrTitle.add(strTitle);
		mArrDataStatus.add(nDataStatus);
		mArrFragmentAdapter.add(adapter);
		// A null placeholder keeps this list aligned with the others until getItem fills the slot.
		// Every loop below skips nulls.
		mLabelListFragmArray.add(null);
		mArrIsMyData.add(bIsMyData);
		mArrIsAutoClickItem.add(bIsAutoChickItem);
		mArrayLister.add(selectObjListener);
	}	
    
	/*
	 * 描  述：set the index of select tab
	 * 参  数 ：int mSelectIndex
	 */
	public void setSelectIndex( int mSelectIndex ){
		// Reaches every tab's adapter, including tabs whose fragment is not created yet.
		if ( !ObjectUtil.ListEmpty(mArrFragmentAdapter )) {
			for (PullLisViewBaseAdapter<T> dapter : mArrFragmentAdapter) {
				dapter.setSelectIndex(mSelectIndex);
			}
		}
	}
	
	/*
	 * 描  述：set the listener of select
	 * 参  数 ：IDataNotify dataNotify
	 */
	public void setIDataNotify( IDataNotify dataNotify ){
		// Null is ignored, so the notifier can be replaced but never cleared.
		if (dataNotify != null) {
			mDataNotify = dataNotify;
		}
	}
	
	
	/*
	 * 描  述：set if it's move mode
	 * 参  数 ：boolean bSupportDrag
	 */
	public void setDragEnabled( boolean bSupportDrag ){
		// Also stored so fragments created later in getItem start in the same mode.
		mDragEnable = bSupportDrag;
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView  = mLabelListFragmArray.get(i);
			if( objListView != null ){
				objListView.setDragEnabled(bSupportDrag);
			}
		}
	}
	
	/*
	 * 描  述：send the save broadcast from every created list
	 */
	public void sendSaveBroadcast(){
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView  = mLabelListFragmArray.get(i);
			if( objListView != null ){
				objListView.sendSaveBroadcast();
			}
		}
	}
	
	/*
	 * 描  述：resolve to receive broadcast
	 * 参  数 ：boolean bIsReceive
	 */
	public void setIsReceiveBroadcast( boolean bIsReceive ){
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView  = mLabelListFragmArray.get(i);
			if( objListView != null ){
				objListView.setIsReceiveBroadcast(bIsReceive);
			}
		}
	}
	
	/*
	 * 描  述：get if it support move mode
	 */
	public boolean isDragEnabled(){
		// True only if every created fragment has drag enabled. Stops at the first false, and is
		// false when no fragment exists yet.
		boolean bSupportDrag = false;
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView  = mLabelListFragmArray.get(i);
			if( objListView != null ){
				bSupportDrag = objListView.isDragEnabled();
				if ( !bSupportDrag ) {
					break;
				}
			}
		}
		
		return bSupportDrag;
	}

	/******************************************ViewPagerAdapter***********************************************/

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager treat every page as changed on notifyDataSetChanged, so pages get
		// rebuilt.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int i) {
		// FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		// position. A fragment restored by the manager is recorded in instantiateItem instead.
		PullLisViewBaseAdapter<T> adapter = mArrFragmentAdapter.get(i);
        ObjectListFragment<T> fragment = new ObjectListFragment<T>(adapter); 
        fragment.setGetDataStatus(mArrDataStatus.get(i), mArrIsMyData.get(i));
        fragment.setIsAutoChickItem(mArrIsAutoClickItem.get(i));
        fragment.setDragEnabled(mDragEnable);
        // The listener goes on the tab's adapter, which getItem reuses each time it is called for
        // that position.
        adapter.setObjSelectListener(mArrayLister.get(i));
		mLabelListFragmArray.set(i, fragment);
		fragment.setViewPaperIndex(i);
		fragment.setIDataNotify(mDataNotify);
		return fragment;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		if (item instanceof ObjectListFragment) {
			@SuppressWarnings("unchecked")
			ObjectListFragment<T> fragment = (ObjectListFragment<T>) item;
			mLabelListFragmArray.set(position, fragment);
		}
		return item;
	}

	@Override
	public int getCount() {
		// The title count is the tab count.
		return mArrTitle.size();
	}

	@Override
	public boolean refreshUIview() {
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView  = mLabelListFragmArray.get(i);
			if( objListView != null ){
				objListView.refreshUIview();
			}
		}
		
		// Always reports success, whatever the fragments do.
		return true;
	}
	
	/*
	 * 描  述：set the id of sync when add a new object
	 * 参  数 ：String strSyncID
	 */
	public void setSelectSynID( String strSyncID ){
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView  = mLabelListFragmArray.get(i);
			if( objListView != null ){
				objListView.setSelectSynID(strSyncID);
			}
		}
	}
	
	@Override
	public boolean updateData(boolean bIsClearData) {
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView  = mLabelListFragmArray.get(i);
			if( objListView != null ){
				objListView.updateData(bIsClearData);
			}
		}
		
		return true;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mArrTitle.get(position);
	}

	/*
	 * 描  述：get the longest string title
	 */
	public CharSequence getTheLongTitle( ){
		// Throws if no tab was added. On a tie the earliest title wins.
		String str = mArrTitle.get(0);
		Iterator<String> iter= mArrTitle.iterator();
		while(iter.hasNext()){
			String string = iter.next();
			if ( str.length() < string.length() ) {
				str = string;
			}
		}
		return str;
	}

	@Override
	public boolean showEmptyUI( ){
		return false;
	}
	
	/*
	 * 描  述：the method is using to do objects selected
	 */
	public ArrayList<T> getSelectedObjs(int index){
		return mArrFragmentAdapter.get(index).getSelectedObjs();
	}
	
	/*
	 * 描  述：the method is using to do objects all selected
	 */
	public ArrayList<T> getAllSelectedObjs() {
		// Concatenates the tabs in order and does not remove duplicates.
		ArrayList<T> arrLabels = new ArrayList<T>();
		for (int i = 0; i < mArrFragmentAdapter.size(); i++) {
			arrLabels.addAll(mArrFragmentAdapter.get(i).getSelectedObjs());
		}
		return arrLabels;
	}
	
	/*
	 * 描  述：the method is using to do clear objects selected of all tabs
	 */
	public void clearAllSelectedObjs() {
		for (int i = 0; i < mArrFragmentAdapter.size(); i++) {
			PullLisViewBaseAdapter<T> adapter = mArrFragmentAdapter.get(i);
			adapter.clearSelectedObjs();
			adapter.notifyDataSetChanged();
		}	
	}
	
	/*
	 * 描  述：the method is using to do clear objects selected of single tab
	 */
	public void clearSelectedObjs(int nPostion) {
		mArrFragmentAdapter.get(nPostion).clearSelectedObjs();
		mArrFragmentAdapter.get(nPostion).notifyDataSetChanged();
	}

	/*
	 * 描  述：get the array of adapters
	 */
	public ArrayList<PullLisViewBaseAdapter<T>> getAdapters() {
		// Returns the live list, not a copy.
		return mArrFragmentAdapter;
	}
	
	/*
	 * 描  述：get the array of selected set listener
	 */
	public ArrayList<ISelectObjectListener> getSelectedList() {
		return mArrayLister;
	}
}
