/*
 * Placeholder content fragment that shows only the app logo in a layout with the custom toolbar.
 * It is placed in the right-hand slot on both phone and tablet, has no title and no data to load,
 * and offers only the sync action on its bottom toolbar.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minetia.common.Constants;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class EmptyObjectFragment extends CustomToolBarFragment {
	private ImageView imageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class inflates the layout from getLayoutId, and init then looks up the logo
		// view inside it.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		init(view);
		return view;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}

	public void init(View view) {

		imageView = (ImageView) view.findViewById(R.id.imageView1);
		// The drawable is looked up by name at runtime instead of through an R.drawable constant.
		imageView.setImageResource(Utils.getDrawableIdByName("tasklabels_logo"));
	}

	public boolean  refreshView() {
		return true;
		
	}

	/**
	 * The base refresh runs first. This fragment adds nothing, so the result is always true.
	 */
	public boolean refreshUIview() {
		super.refreshUIview();
		return refreshView();
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		return true;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.empty_object_layout;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		// The only bottom-toolbar entry is the sync item that the base class builds.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		arrList.add(createSyncViewInfo());
		return arrList;
	}
	@Override
	protected void disAbleBnt() {
		
	}

	@Override
	protected void ableBnt() {
		
	}

}
