/*
 * Builds an allow/block list of ShareUser rows in a CustomListRelativeLayout with data status 2,
 * and passes refreshes and data loads through to it. On tablets it opens as a popup to the right
 * of its anchor, sized from dimension resources. On phones it stands alone with only a back item.
 * The bottom toolbar is hidden on both.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.adapters.BlockUserAdapter;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * The allow/block list (status 2): the users who share with the current user. A tap on a user's
 * mark blocks or allows the user (BlockUserHolder), and the list reloads on "OTHERS_DATA".
 */
public class BlockFragment extends CustomToolBarFragment {

	private CustomListRelativeLayout myCustomLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list layout comes from the view built by the base onCreateView.
		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);
		FragmetnListViewPagerAdapter<ShareUser> adapter = new FragmetnListViewPagerAdapter<ShareUser>(getChildFragmentManager(), true);
		// The select listener is left empty, so a tap on a row body does nothing.
		adapter.addBaseInfo(getTitle(), 2, true, false, new BlockUserAdapter<ShareUser>(getActivity()), new ISelectObjectListener() {
			@Override
			public void onSelectObj(DBobject objet, int position) {
			}
		});
		myCustomLayout.initWithFragmentManager(adapter);
		return view;
	}

	@Override
	public boolean refreshUIview() {
		// Unlike updateData, this first runs the base refresh and then the list's.
		super.refreshUIview();
		if (myCustomLayout != null) {
			myCustomLayout.refreshUIview();
		}
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// myCustomLayout is set in onCreateView, so calls made before the view exists do nothing.
		if (myCustomLayout != null) {
			myCustomLayout.updateData(bIsClearData);
		}
		return true;
	}

	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("OTHERS_DATA", true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.block_fragment;
	}

	@Override
	public String getTitle() {
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("shr_lb_pad_allowblock");
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Tablets show the page as a popup, so the back item is added only on phones.
		if (!Utils.isTabletDevice()) {
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		// Always to the right of the anchor, with the popup size taken from the pad center
		// dimensions.
		return PopupViewGroup.ShowPlaceType.RIGHT;
	}

	@Override
	public int getPopupViewWidth() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_width_size);
	}

	@Override
	public int getPopupViewHeight() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_height_size);
	}

	@Override
	public int isShowBottomToolBar() {
		return View.GONE;
	}

	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
