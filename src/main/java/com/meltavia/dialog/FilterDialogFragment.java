/*
 * A label filter dialog with two tabs of selectable labels: "my labels" (page id 1001) and "shared
 * labels" (page id 1003). onCreateView inflates the layout and fills in localized text, and
 * onStart then builds the tab adapter, so the view fields must already be set. If the user leaves
 * a tab that has a selection, a confirmation dialog opens first. On Go, the combined selection is
 * stored in DataManager and the host activity is sent to FilterResultFragment.
 */
package com.meltavia.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.TextFragmentLayout;
import com.meltavia.tasklabels.adapters.LabelSelectedListAdapter;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.fragment.FilterResultFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class FilterDialogFragment extends BaseDialogFragment {
	private View view;
	private TextFragmentLayout tfl;
	private Button btnCancel;
	private Button btnGo;
	private TextView tvTitle;
	private TextView tvSecondTitle;
	DialogFragment filterDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.filter_label_layout, null);
		tfl = (TextFragmentLayout) view.findViewById(R.id.myCustomId);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvSecondTitle = (TextView) view.findViewById(R.id.tvSecondTitle);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnGo = (Button) view.findViewById(R.id.btnYes);
		String cancel = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_cancel");
		String go = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_filter_go");
		String TitleText = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_filter_first_title");
		String secondTitle = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_filter_second_title");
		tvTitle.setText(TitleText);
		tvSecondTitle.setText(secondTitle);
		btnCancel.setText(cancel);
		btnGo.setText(go);

		return view;
	}
	@Override
	public void onStart() {
		// The view is built on every start, so each onStart creates and installs a new adapter and
		// rebinds the buttons to it.
		initView(view);
		super.onStart(); 
	}
	
	private void initView(View view) {
		// The adapter is final because the page-change and Go listeners capture it and read the
		// selections from it later.
		final FragmetnListViewPagerAdapter<Label> adapter = new FragmetnListViewPagerAdapter<Label>(getChildFragmentManager(),true);
		String myLabels =LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_mylbs");
		adapter.addBaseInfo(myLabels, 1001, true,false,new LabelSelectedListAdapter<Label>(getActivity(), 
				new ArrayList<Label>()),new ISelectObjectListener() {
			// The callback does nothing because selections are read from the adapter, not
			// collected as they happen.
			public void onSelectObj(DBobject objet, int position) {

			}
		});
		String shareLabel =LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_shlbs"); 
		adapter.addBaseInfo(shareLabel, 1003, false,false, new LabelSelectedListAdapter<Label>(getActivity(), 
				new ArrayList<Label>()),new ISelectObjectListener() {
			public void onSelectObj(DBobject objet, int position) {

			}
		});

		tfl.initWithFragmentManager(adapter);
		tfl.setPageChangeLister(new TextFragmentLayout.OnPageChangeListener() {
			// Returning false blocks the tab switch, and the switch is then done later by the
			// handler. For example, moving from tab 0 to tab 1 with two labels picked on tab 0
			// shows the prompt and returns false, so the tab stays put for now.
			public boolean onPageWillChanged(final int fromPosition, final int toPosition) {
				boolean flag = true; 
				if (adapter.getSelectedObjs(fromPosition).size() > 0) {
					// This Handler is created inside the callback and binds to the looper of the
					// thread that runs it. It acts only on message 2, which clears the source tab
					// and then switches.
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 2:
								// The selection is cleared before changeToPostion, so the source
								// tab holds nothing by the time the switch happens.
								adapter.clearSelectedObjs(fromPosition);
								tfl.changeToPostion(toPosition);
								break;
							default:
								break;
							}
							super.handleMessage(msg);
						};
					}; 
					String content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ChangeSelectedMessage");
					String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_ChangeSelectedTitle");
					String back = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back");
					String okay = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");		
					((BaseActivity) getActivity()).showPublicDialog(title, content, back,okay,handler);  
					flag = false;  
				}
				return flag;
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FilterDialogFragment.this.dismiss();
			}
		});

		btnGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				// If nothing is selected, Go only closes the dialog.
				if (!ObjectUtil.ListEmpty(adapter.getAllSelectedObjs())) {
					DataManager.getInstance().setCurLabelList(adapter.getAllSelectedObjs());
					DataManager.getInstance().setIsSearchByKeys(false);

					((BaseActivity) getActivity()).gotoPager(FilterResultFragment.class, null);
					// On tablets, the result page is told to refresh through a broadcast. On
					// phones, the host is cast to HomeActivity and its left panel is closed, so
					// the cast needs HomeActivity as host there.
					if (Utils.isTabletDevice()) {
						NotifyCenter.sendBoardcastByDataUpdate("SEARCH_BY_LABEL");
					} else {
						((HomeActivity) getActivity()).closeLeft();
					}
				}
				FilterDialogFragment.this.dismiss();
			}
		});
	}
	@Override
	protected void disAbleBnt() {
		
	}
	@Override
	protected void ableBnt() {
		
	}

}
