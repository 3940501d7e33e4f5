package com.meltavia.tasklabels.fragment;

import com.minetia.common.Constants;

/**
 * The drawer's overdue list (104): own and shared tasks past their due time, in two tabs, with a
 * quick-add row (tasks added here have no due date). Built as TodayTaskFragment.
 */
public class OverDueFragment extends TodayTaskFragment {

	public OverDueFragment() {
		iMyCategory = Constants.ITEM_CATEGORY.EN_ITEM_OVER_DUEDATE_CATE;
		iOtherCategory = Constants.ITEM_CATEGORY.EN_ITEM_OTHERS_OVER_DUEDATE_CATE;
		nStatus = 104;
		nAddStatus = 0;
		strTitleKey = "lmn_vw_btn_nor_od";
	}

	@Override
	protected long getNewTaskDueTime() {
		return 0;
	}
}
