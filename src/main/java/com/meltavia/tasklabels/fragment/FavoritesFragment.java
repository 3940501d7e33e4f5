/*
 * Shows the labels of the favorites group in a list and opens a label's detail page on tap. Data
 * moves in two steps: updateData reloads the favorite labels from DataManager into mLabels on
 * every call, and refreshUIview hands them to the adapter and shows the empty-list hint when the
 * adapter is empty. Which tool bar buttons appear depends on the device: phones get the drawer,
 * logo, sync and add buttons, tablets only the edit button.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.adapters.GroupLabelsAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * Home page 1: the labels of the favorites group (group type 0). A label opens its detail page;
 * the edit button opens GroupDialog on the favorites group.
 */
public class FavoritesFragment extends HomeFragment {

	private ListView lvLabels;
	private TextView tvIndication;
	private GroupLabelsAdapter mAdapter;
	private ArrayList<Label> mLabels;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super builds the tool bar frame with favorites_fragment inside, so the list and hint
		// views are found under the returned root.
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		tvIndication = (TextView) mBaseView.findViewById(R.id.tvIndication);
		tvIndication.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("fvrt_pg_txt_nolabels"));
		lvLabels = (ListView) mBaseView.findViewById(R.id.lvLabels);
		mAdapter = new GroupLabelsAdapter(getActivity());
		lvLabels.setAdapter(mAdapter);
		lvLabels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail page gets its label only through DataManager's current label, not a
				// Bundle, so setCurLabel has to come before gotoPager.
				Label label = mAdapter.getItem(position);
				label.clearItems();
				DataManager.getInstance().setCurLabel(label);
				gotoPager(LabelDetailFragment.class, null);
			}
		});
		return mBaseView;
	}

	@Override
	protected void initFilterForUpdateUI() {
		// Group, label and item changes all reload the list, since any of them can change which
		// favorite labels there are or how they look.
		addFilterForUpdateUI("UPDATE_FAVORITE_GROUP", true);
		addFilterForUpdateUI("NEW_LABEL", true);
		addFilterForUpdateUI("UPDATE_LABEL", true);
		addFilterForUpdateUI("DELETE_LABEL", true);
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("UPDATE_ITEM", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// bIsClearData is ignored: the list is fetched again on every call.
		mLabels = DataManager.getInstance().getLabelsByFavorite();
		return true;
	}

	@Override
	public boolean refreshUIview() {
		mAdapter.setLabels(mLabels);
		// The hint follows the adapter's count after setLabels, so it shows whenever the adapter
		// ends up empty.
		tvIndication.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.favorites_fragment;
	}

	@Override
	public String getTitle() {
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("fvrt_pg_title");
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		// Left pane on tablets, right pane on phones.
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		// Only phones get the drawer button; on tablets the top left stays empty.
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			// On tablets the top right stays empty.
			createHomePageRightTextViews(arrList, 1);
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createAppLogoTextViewInfo());
			// Member type 2 also gets the premium badge; its listener does nothing, so tapping it
			// has no effect.
			if (Preferences.getInstacne().getMemberType() == 2) {
				arrList.add(createViewInfo(1, Utils.getDrawableIdByName("premium_logo_v2__min_"), new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}));
			}
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		// The edit button appears on both devices; it makes the favorites group DataManager's
		// current label group before GroupDialog opens, since the dialog is given no arguments.
		arrList.add(createViewInfo(1, R.drawable.button_edit, new OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager.getInstance().setCurLabelGroup(DataManager.getInstance().getFavoriteGroups());
				new GroupDialog().show(getFragmentManager(), GroupDialog.class.getName());
			}
		}));
		// Sync and add only on phones; the add popup opens on the TOP side of the button.
		if (!Utils.isTabletDevice()) {
			arrList.add(createSyncViewInfo());
			arrList.add(createAddViewInfo(PopupViewGroup.ShowPlaceType.TOP));
		}
		return arrList;
	}

	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
