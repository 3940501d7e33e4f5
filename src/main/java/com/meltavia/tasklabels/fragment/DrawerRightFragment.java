package com.meltavia.tasklabels.fragment;

import com.meltavia.tasklabels.activitys2.HomeActivity;

/**
 * Base of the pages shown in the content pane next to the left drawer of HomeActivity, which calls
 * leftChangle when the drawer opens or closes.
 */
public abstract class DrawerRightFragment extends BaseFragment {

	public void leftChangle(boolean isOpen) {
	}

	/**
	 * False outside HomeActivity, which is the only screen with the drawer.
	 */
	public boolean leftIsOpen() {
		if (getActivity() instanceof HomeActivity) {
			return ((HomeActivity) getActivity()).leftIsOpen();
		}
		return false;
	}
}
