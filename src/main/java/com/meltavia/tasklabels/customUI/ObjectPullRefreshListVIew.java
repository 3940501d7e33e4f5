/*
 * A pull-to-refresh list whose pages come from DataManager, chosen by the status number set
 * through setGetDataStatus. loadMoreData takes the adapter's current size as the offset, or 0 on a
 * clearing load, fetches a page and hands it to addOrClearData. If the page was empty it fetches
 * once more. On the first load since the last clear it tells the IDataNotify whether anything came
 * back. Without a status in one of the ranges, getData returns an empty list.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.IDataNotify;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ObjectPullRefreshListVIew<T> extends PullRefreshBaseView<T> {

	/**
	 * Static, so all instances share it; each construction overwrites it with the first type
	 * argument of the runtime class's generic superclass, when that superclass is parameterized.
	 */
	private static String strTemplateName;
	private boolean nIsLabelList;
	private boolean isSelf = true;// 区分是自己的列表还是公开列表 未完全区分开
	private int mGetDataStatus;
	/**
	 * Loads since the last clearing load; 1 marks the first, the only one that triggers the
	 * empty-data notice.
	 */
	private int mGetDataNums=0;// 获取刷新子列表数据的次数
	/**
	 * Set false when the first load returns nothing.
	 */
	private boolean mIsHaveDatas=true;// 列表有数据
	private IDataNotify mIDataNotify = null;
	private int mViewPaperIndex=0;
	private Context context;

	public ObjectPullRefreshListVIew(Context context) {
		super(context);
		this.context=context;
		initObjectPullRefreshListVIew();
	}

	public ObjectPullRefreshListVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initObjectPullRefreshListVIew();
	}

	public ObjectPullRefreshListVIew(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initObjectPullRefreshListVIew();
	}

public	void setViewPaperIndex(int index){
		mViewPaperIndex = index;
	}
	
	public	void setIDataNotify(IDataNotify dataNotify){
		// A null notifier is ignored, keeping the one already set.
		if(dataNotify!= null)
		{
			this.mIDataNotify = dataNotify;
		}
	}
	
	public void initObjectPullRefreshListVIew() {
		float density=context.getResources().getDisplayMetrics().density;
		setEnableLoadOver(false);
		
		// Two density-independent pixels: density 1.5 gives a 3px divider.
		setDividerHeight((int)(2*density));
		
		setBackgroundColor(context.getResources().getColor(R.color.all_bg));

		Type superType = getClass().getGenericSuperclass();
	
		
		if (superType instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) superType;
			
			Type type = pt.getActualTypeArguments()[0];
			
			strTemplateName  =  type.toString();
			
			Log.i("the tag is ",type.toString());

		}

	}

	public void setIsSelf(boolean isSelf){
		this.isSelf = isSelf;
	}
	
	/*
	 * nStatus :    1~10-->屏蔽/允许列表   100~1000-->关联项   1000~10000--> labels
	 * isMyData : 是否获取自己的数据
	 */
	public void setGetDataStatus(int nStatus , boolean isMyData){
		// Sets the owner flag as well, overriding any earlier setIsSelf.
		this.isSelf = isMyData;
		mGetDataStatus = nStatus;
	}

	@Override
	public void refreshData() {

		// 具体子类继承
	
	}

	
	@Override
	public synchronized void loadMoreData(boolean isClearData) {
 
		 if(isClearData){
			 mGetDataNums=0;
		 }
		 // A clearing load resets the count first, so it counts as load 1.
		 mGetDataNums++;// 下拉刷新，增加刷新次数
		 
		  int loadBegin = 0;
		try {
			// The size is read under the adapter's lock, which is released in finally; a
			// NullPointerException from a missing adapter or list gives offset 0.
			adapter.lock();
			try {
				loadBegin = adapter.getDatas().size();
			} finally {
				adapter.unlock();
			}
		} catch (NullPointerException e) {
			loadBegin = 0;
		}
		
		// A clearing load restarts at 0: with 40 rows shown, a refresh fetches from 0, not 40.
		if(isClearData){
			loadBegin=0;
		}
		
		List<T> list = getData(loadBegin, isClearData);
		addOrClearData(true, list, false);
		
		// One retry with the same offset; an empty retry still reaches addOrClearData.
		if(list==null||list.size()==0){
			list = getData(loadBegin, isClearData);
			addOrClearData(true, list, false);
		}
		
		// The notice fires only on the first load: false when data came back, true when it did
		// not.
		if(list!=null&&list.size()!=0){
			if(1==mGetDataNums)
			{
				if(null!=mIDataNotify)
				{
		         mIDataNotify.emptyDataNotify(mViewPaperIndex, false);
				}
			}
		}else{// 获取不到数据，刷新次数为1，暂时判定为没有数据了
			if(1==mGetDataNums)
			{
				mIsHaveDatas = false;// 没有数据
				if(null!=mIDataNotify)
				{
		        	mIDataNotify.emptyDataNotify(mViewPaperIndex, true);
				}
			}
		}
		
		isLoadFinish(isClearData);

	}

	
	private ArrayList<T> getData(int loadBegin ,boolean isClearData){
		 List<T> list = new ArrayList<T>();
		// Status ranges are checked in order, so 1000 goes to labels; loadCount, from the base
		// class, is passed as the count. The cast to ArrayList throws ClassCastException if
		// DataManager returns another List type.
		if(mGetDataStatus>=1000&&mGetDataStatus<=10000){//  Labels
			list =  (List<T>)DataManager.getInstance().getMoreLabels(mGetDataStatus, null, loadBegin, loadCount, isSelf);
			
		}else if(mGetDataStatus >= 100&&mGetDataStatus<=1000){
			list = (List<T>)DataManager.getInstance().getMoreItems(mGetDataStatus, null, loadBegin, loadCount, isSelf, isClearData);
			
		}else if(mGetDataStatus >= 1&&mGetDataStatus <= 10){
			list  = (List<T>)DataManager.getInstance().getBlockAndAllowList(loadBegin, loadCount);
		}
		return (ArrayList<T>) list;
	}
	 
}
