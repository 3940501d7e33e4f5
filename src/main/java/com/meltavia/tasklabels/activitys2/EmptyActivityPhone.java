package com.meltavia.tasklabels.activitys2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meltavia.tasklabels.fragment.BaseFragment;

/**
 * Full-screen host of the page named by the "FRAGMENT_NAME" extra (phone pages in the ALONE
 * position). The other extras become the page's arguments.
 */
public class EmptyActivityPhone extends OtherFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// OtherFragmentActivity reads the page name under "fragmentName".
		getIntent().putExtra("fragmentName", getIntent().getStringExtra("FRAGMENT_NAME"));
		super.onCreate(savedInstanceState);
	}

	@Override
	public Fragment getFragment() {
		Fragment fragment = super.getFragment();
		fragment.getArguments().putAll(getIntent().getExtras());
		return fragment;
	}

	/**
	 * The page decides whether the back key may close it.
	 */
	@Override
	public void onBackPressed() {
		if (((BaseFragment) getFragment()).isSupportPhysicBackKey()) {
			super.onBackPressed();
		}
	}
}
