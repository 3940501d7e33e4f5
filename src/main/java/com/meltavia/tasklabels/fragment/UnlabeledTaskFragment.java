package com.meltavia.tasklabels.fragment;

import com.minetia.core.util.LanguagePreferences;

/**
 * The drawer's list of own tasks without a label (102); otherwise as the all-tasks list.
 */
public class UnlabeledTaskFragment extends AllTaskFragment {

	@Override
	protected int getDataStatus() {
		return 102;
	}

	@Override
	public String getTitle() {
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_unlbtks");
	}
}
