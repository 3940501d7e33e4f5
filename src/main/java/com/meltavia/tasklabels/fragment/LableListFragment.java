/*
 * Shows the label list inside a CustomListRelativeLayout and switches an empty-state message on or
 * off. onCreateView inflates the base view and shows that message. onStart then builds a pager
 * adapter with a single label page and hands it to the custom layout. Its selection callback
 * either opens EmptyObjectFragment or stores the chosen label in DataManager and opens
 * LabelDetailFragment. Refresh, update, broadcast and save calls reach the custom layout only
 * after init has set it, and the toolbar builders return different buttons for tablets and phones.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.adapters.LabeListViewAdapter;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class LableListFragment extends HomeFragment{
	
	private Dialog dialog; // pop up dialog
	/**
	 * Stays null until init runs from onStart, so every method that forwards to it checks for null
	 * first.
	 */
	CustomListRelativeLayout myCustomLayout = null;
	
	private TextView tvIndication;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		tvIndication = (TextView) mBaseView.findViewById(R.id.tvIndication);
		
		// The empty message stays visible until the custom layout reports data through
		// emptyDataNotify or refreshUIview.
		showEmptyUI();
		
		return mBaseView;
	}

	@Override
	public void onStart() {
		// init runs on every start, so each start builds a new adapter and registers the callbacks
		// on the custom layout again.
		init(mBaseView);
		super.onStart();
	}
	
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}
	
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}
	
	@Override
	public void setIsReceiveBroadcast(boolean bIsReceive) {
		super.setIsReceiveBroadcast(bIsReceive);
	
		if (myCustomLayout != null)
		{
			myCustomLayout.setIsReceiveBroadcast(bIsReceive);
		}
	}
	
	@Override
	public void sendSaveBroadcast() {
		if (myCustomLayout != null)
		{
			myCustomLayout.sendSaveBroadcast();
		}
	}

	@Override
	public int isShowBottomToolBar() {
		// The bottom toolbar is hidden on tablets and visible on phones.
		return Utils.isTabletDevice()?View.GONE:View.VISIBLE;
	}

	@Override
	public void leftChangle(boolean isOpen) {
		super.leftChangle(isOpen);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_label_list;
	}

	@Override
	public String getTitle() {
		// The title always comes from the language preferences under the list view title key,
		// whatever the device type.
		String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lst_vw_title");
		LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("edt_lb_grp_tab_1_title");
		if(Utils.isTabletDevice()){
		}
		return title;
	}
	
	@Override
	protected void initFilterForUpdateUI() {
		this.addFilterForUpdateUI("SHOW_CAPSULES", true);
	}
	
	@Override
	public boolean emptyDataNotify(int nIndex, boolean isEmptyData) {
		if (isEmptyData)
		{
			showEmptyUI();
		}
		else
		{
			hideEmptyUI(); 
		}
		
		return true;
	}
	
	@Override
	public boolean refreshUIview() {
		
		super.refreshUIview();
		if (myCustomLayout != null)
		{
			Bundle bundle = this.getBundle();
			// Only a non-empty SELECT_SYNC_ID in the fragment bundle is passed on, so a missing or
			// blank id leaves the layout's selection unchanged.
			if (bundle != null && TextUtils.isEmpty(bundle.getString("SELECT_SYNC_ID")) == false)
			{
				myCustomLayout.setSelectSynID(bundle.getString("SELECT_SYNC_ID"));
			}

			// Page index 0 is checked because init registers exactly one page.
			if (myCustomLayout.isEmptyData(0))
			{
				showEmptyUI();
			}
			else
			{
				hideEmptyUI(); 
			}
			
			myCustomLayout.refreshUIview();
		}
		
		
		return true;
	}
	
	@Override
	public boolean updateData(boolean bIsClearData) {
		if (myCustomLayout != null)
		{
			myCustomLayout.updateData(bIsClearData);
		}
		
		return true;
	}

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			// Phones get a more-menu button on the top left, while tablets get an empty list.
			arrList.add(createMoreMenuViewInfo());
		}
		return arrList;
	}

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer,OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			createHomePageRightTextViews(arrList, 0);
		}
		
		return arrList;
    }
    
    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createAppLogoTextViewInfo());
			// member type 2: premium member
			if(Preferences.getInstacne().getMemberType()==2){
				arrList.add(createViewInfo(1, Utils.getDrawableIdByName("premium_logo_v2__min_"), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				}));
			}
			
		}
		return arrList;
    }
    
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getCenterTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
        // Unlike the other builders, the centre title is added only on tablets.
        if(Utils.isTabletDevice()){
			arrList.add(createViewInfo(0,R.string.edt_lb_grp_tab_1_title, new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
			}));
        }
      return arrList;
    }
    
    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createSyncViewInfo());
			// The add button opens its popup with TOP placement.
			arrList.add(createAddViewInfo(PopupViewGroup.ShowPlaceType.TOP));
		}
		
		return arrList;
    }
    
	public void init(View view) {

		String myLable = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_mylbs");
		myCustomLayout =  (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);


		FragmetnListViewPagerAdapter<Label> adapter = new FragmetnListViewPagerAdapter<Label>(getChildFragmentManager(),true);   
		// Registers the single page, titled with the localized "my labels" text and backed by a
		// label list adapter, along with the listener that handles item selection.
		adapter.addBaseInfo(myLable, 1001, true, Utils.isTabletDevice(), new LabeListViewAdapter<Label>(getActivity()), new ISelectObjectListener() {

			@Override
			public void onSelectObj(DBobject objet, int position) {
				// A null selection means there is no object to show, so the empty placeholder page
				// is opened instead.
				if (objet == null)
				{
					gotoPager(EmptyObjectFragment.class, null);
					return;
				}

				Label label = (Label)objet;
				// The label's items are cleared before it becomes DataManager's current label;
				// LabelDetailFragment gets null arguments, so the label reaches it only through
				// DataManager.
				label.clearItems();
				DataManager.getInstance().setCurLabel(label);
				gotoPager(LabelDetailFragment.class, null);
			}
		});

		// The layout reports empty or non-empty data back through this target, which must be set
		// before the adapter is installed.
		myCustomLayout.setIDataNotify(this);
		myCustomLayout.initWithFragmentManager(adapter);

	}

	@Override
	protected void disAbleBnt() {	
	}

	@Override
	protected void ableBnt() {	
	}

	@Override
    public boolean showEmptyUI() {
	
		// tvIndication is null until onCreateView finds it, so a call before then changes nothing
		// but still returns true.
		if (tvIndication != null)
		{
			tvIndication.setVisibility(View.VISIBLE);
			String indicationStr = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lst_message");
			tvIndication.setText(indicationStr);
		}
		
		return true;
    }
    
	public boolean hideEmptyUI() {
		// The view is looked up through the activity rather than the cached field, so an attached
		// activity containing tvIndication is required. INVISIBLE keeps the view's layout space.
		if (getActivity().findViewById(R.id.tvIndication).getVisibility() != View.INVISIBLE) {
			getActivity().findViewById(R.id.tvIndication).setVisibility(View.INVISIBLE);
		}
		
		return true;
    }
	
}
