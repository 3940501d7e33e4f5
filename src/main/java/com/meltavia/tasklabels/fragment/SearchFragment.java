/*
 * Runs a keyword search and lists the saved search keys. onCreateView wires the keyword field and
 * the search and filter buttons, while onStart builds the saved-key list anew on each start.
 * search() rejects blank text and stores the key with the current time, and sends SEARCH_KEYS when
 * DataManager reports the keys changed. That broadcast is the one this page listens for, so the
 * saved-key list reloads through updateData and refreshUIview. It then sets the keyword and the
 * search-by-keys flag in DataManager before opening KeyWordResultFragment, which gets no
 * arguments.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.common.model.SearchKeyS;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.dialog.FilterDialogFragment;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.adapters.SearchKeyAdapter;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * Search page: a keyword field, the saved search keys (status 1006; a long press deletes one) and
 * the label filter. A search saves its key, makes it DataManager's keyword and opens
 * KeyWordResultFragment.
 */
public class SearchFragment extends CustomToolBarFragment {

	private EditText etKeyword;
	/**
	 * This stays null until init runs in onStart, so updateData and refreshUIview skip it when
	 * they are called earlier.
	 */
	private CustomListRelativeLayout myCustomLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
		etKeyword = (EditText) mBaseView.findViewById(R.id.keywordInput);
		etKeyword.setHint(Utils.getSpanString(languagePref.getPreferenceStringValue("srch_vw_txt_placeholder")));
		Button btnSearch = (Button) mBaseView.findViewById(R.id.confirmSearch);
		btnSearch.setText(languagePref.getPreferenceStringValue("srch_vw_btn_nor_search"));
		// Both buttons route to this fragment's onClick, which tells them apart by view id.
		btnSearch.setOnClickListener(this);
		Button btnFilter = (Button) mBaseView.findViewById(R.id.filterLabels);
		btnFilter.setText(languagePref.getPreferenceStringValue("srch_vw_btn_nor_filter"));
		btnFilter.setOnClickListener(this);
		return mBaseView;
	}

	@Override
	public void onStart() {
		// init runs before super.onStart, so the key list exists by the time the base class's
		// start logic runs.
		init(mBaseView);
		super.onStart();
	}

	public void init(View view) {
		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);
		FragmetnListViewPagerAdapter<Label> adapter = new FragmetnListViewPagerAdapter<Label>(getChildFragmentManager(), true);
		String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("srch_vw_ttv_nor_keys");
		// There is one tab with data status 1006. Saved keys arrive at the listener as Label
		// objects, and the name of each carries the key text that is searched again.
		adapter.addBaseInfo(title, 1006, true, false, new SearchKeyAdapter<Label>(getActivity()), new ISelectObjectListener() {
			@Override
			public void onSelectObj(DBobject objet, int position) {
				// A null selection is ignored.
				if (objet != null) {
					search(((Label) objet).getLabelName());
				}
			}
		});
		myCustomLayout.initWithFragmentManager(adapter);
	}

	private void search(String strKeyWord) {
		// Null, "" or "   " all return at once, with nothing saved, broadcast or opened.
		if (strKeyWord == null || strKeyWord.trim().length() == 0) {
			return;
		}
		SearchKeyS searchKey = new SearchKeyS();
		searchKey.setSearchText(strKeyWord);
		// The search time is the moment of this call, whether the search came from the field or
		// from a saved key.
		searchKey.setSearchTime(System.currentTimeMillis());
		// The broadcast is sent only when updateSearchKeys returns true, and its arrival reloads
		// the saved-key list on this page.
		if (DataManager.getInstance().updateSearchKeys(searchKey)) {
			NotifyCenter.sendBoardcastByDataUpdate("SEARCH_KEYS");
		}
		// Both values must be set before gotoPager, because the result page reads them from
		// DataManager.
		DataManager.getInstance().setKeyWord(strKeyWord);
		DataManager.getInstance().setIsSearchByKeys(true);
		gotoPager(KeyWordResultFragment.class, null);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then the two buttons of this page are
		// checked.
		super.onClick(v);
		if (v.getId() == R.id.confirmSearch) {
			// The field text is trimmed here, whereas keys chosen from the list are passed as
			// stored.
			search(etKeyword.getText().toString().trim());
		} else if (v.getId() == R.id.filterLabels) {
			new FilterDialogFragment().show(getFragmentManager(), FilterDialogFragment.class.getName());
		}
	}

	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		if (myCustomLayout != null) {
			myCustomLayout.refreshUIview();
		}
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		if (myCustomLayout != null) {
			myCustomLayout.updateData(bIsClearData);
		}
		return true;
	}

	@Override
	protected void initFilterForUpdateUI() {
		// SEARCH_KEYS is the only broadcast this page reloads on, and search() is the method that
		// sends it.
		addFilterForUpdateUI("SEARCH_KEYS", true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_fragment;
	}

	@Override
	public String getTitle() {
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("srch_vw_title");
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		// The page sits in the left pane on tablets and in the right pane on phones.
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public int isShowBottomToolBar() {
		// The bottom toolbar is hidden on every device.
		return View.GONE;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Phones get the more-menu button and tablets get an empty list.
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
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
