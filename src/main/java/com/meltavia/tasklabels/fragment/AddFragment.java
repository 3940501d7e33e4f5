/*
 * Builds the three entries of the add popup with localized labels and routes a tap. A task opens
 * the task detail page on a new empty item; a label or a group opens its dialog. The popup's size
 * comes from dimension resources. Its position comes from the static g_ShowPlaceType, which keeps
 * its last value for later openings.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.Utils;

/**
 * The "+" popup: add a task, a label or a label group. It opens next to the button on the side set
 * in g_ShowPlaceType. The label and group dialogs close the popup's activity when they close.
 */
public class AddFragment extends BaseFragment {

	/**
	 * Side of the "+" button the popup opens on; set by the button before it opens the popup.
	 */
	public static PopupViewGroup.ShowPlaceType g_ShowPlaceType = PopupViewGroup.ShowPlaceType.RIGHT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_fragment, container, false);
		TextView tvAddTask = (TextView) view.findViewById(R.id.tvAddTask);
		TextView tvAddLabel = (TextView) view.findViewById(R.id.tvAddLabel);
		TextView tvAddGroup = (TextView) view.findViewById(R.id.tvAddGroup);
		tvAddTask.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_addtk"));
		tvAddLabel.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_addlb"));
		tvAddGroup.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lb_grp_pop_title"));
		tvAddTask.setOnClickListener(this);
		tvAddLabel.setOnClickListener(this);
		tvAddGroup.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tvAddTask) {
			// The detail page is opened on this empty Item through DataManager's current item.
			Item item = new Item(true, false, "", 0L);
			DataManager.getInstance().setCurItem(item);
			gotoPager(TaskDetailFragment.class, null);
			// Finishing the activity after gotoPager closes the popup once the detail page has
			// been asked for.
			getActivity().finish();
		} else if (id == R.id.tvAddLabel) {
			// Unlike the task entry, the popup activity is not finished here, so the dialog is
			// shown on top of it.
			AddLabelDialog dialog = new AddLabelDialog(true);
			dialog.setIsNewLabel(true);
			dialog.show(getFragmentManager(), AddLabelDialog.class.getName());
		} else if (id == R.id.tvAddGroup) {
			// The group dialog reuses the same localized title as the menu entry.
			String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lb_grp_pop_title");
			new GroupDialog(title, true).show(getFragmentManager(), GroupDialog.class.getName());
		}
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		// Returns the shared static, so whichever side was set last before opening decides the
		// placement.
		return g_ShowPlaceType;
	}

	@Override
	public int getPopupViewWidth() {
		// Width and height are read from dimension resources and converted to pixels for
		// PopupViewGroup.
		return Utils.getPXByDimenID(R.dimen.add_popup_width_size);
	}

	@Override
	public int getPopupViewHeight() {
		return Utils.getPXByDimenID(R.dimen.add_popup_height_size);
	}

	@Override
	protected void initFilterForUpdateUI() {
	}

	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
