/*
 * Shows the user's labels in an editable list page and closes its activity when the user is done.
 * init runs from onStart, after onCreateView has inflated the layout. It builds a single-page
 * adapter whose pick handler stores the tapped label as DataManager's current label and opens the
 * label dialog from Utils. The Done text sends the UPDATE_LABEL broadcast, the same name this
 * fragment registers for, then finishes the activity. The fragment must be given arguments that
 * hold CurrentShowPageBundle, since init reads them directly.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.adapters.LabelEditListViewAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.Utils;

public class ChooseLabelEditFragment  extends BaseFragment{
	private TextView tvTitle;
	private TextView tvDone;
	/**
	 * Resolved from the application context when the fragment is constructed, before any activity
	 * is attached; used as the page title in init.
	 */
	private String myLable = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_btn_nor_mylbs");
	CustomListRelativeLayout myCustomLayout = null;
	
	
	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("UPDATE_LABEL",
				false);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps this instance across activity re-creation, so fields such as myLable persist.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With a null root, the layout's own root layout parameters are dropped.
		mBaseView = inflater.inflate(R.layout.choose_label_edit, null);
		return mBaseView;
	}
	
	@Override
	public void onStart() {
		// Runs on every start, so the adapter and the listeners are built anew each time the
		// fragment starts again.
		init(mBaseView);
		super.onStart();
		
	}
	public void init(View view){
			String strTitle = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tp_lb_edt_ttv_nor_title");
			String strDone = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_done");
			
			tvTitle = (TextView)view.findViewById(R.id.tvTitle);
			tvTitle.setText(strTitle);
			
			// getArguments() must not be null here; page 0 marks the data as the user's own, and
			// any other value does not.
			int currentShowPage = getArguments().getInt("CurrentShowPageBundle");
			boolean isMyData = false;
			if(0 == currentShowPage){
				isMyData = true;
			}
			
			myCustomLayout = (CustomListRelativeLayout)view.findViewById(R.id.mycustomId);
			
			FragmetnListViewPagerAdapter<Label> adapter =  new FragmetnListViewPagerAdapter<Label>(getChildFragmentManager(),true);
			
			adapter.addBaseInfo(myLable, 1001, isMyData,false, new LabelEditListViewAdapter<Label>(getActivity()), new ISelectObjectListener() {
				@Override
				public void onSelectObj(DBobject objet,int position) {
					// The handler casts every picked object to Label, so the list must hold only
					// labels; the label is stored as current before the dialog is created.
					Label label = (Label) objet;
					DataManager.getInstance().setCurLabel(label);
					Dialog dialog = Utils.addLabelDialog(getActivity(),false);
					dialog.show(); 
				}
			});
			
			
			myCustomLayout.initWithFragmentManager(adapter);
			
			tvDone = (TextView)view.findViewById(R.id.tvDone);
			tvDone.setText(strDone);
			tvDone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Broadcasts before finishing, so listeners registered for UPDATE_LABEL, this
					// fragment among them, can refresh.
					NotifyCenter.sendBoardcastByDataUpdate("UPDATE_LABEL");
					getActivity().finish();
				}
			});
	}
	
	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		return true;
	}

	

	@Override
	protected void disAbleBnt() {
		
	}

	@Override
	protected void ableBnt() {
		
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		
		return true;
	}
}
