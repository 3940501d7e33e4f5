package com.meltavia.tasklabels.activity.pad;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.minetia.common.Constants;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.fragment.BaseFragment;
import com.meltavia.tasklabels.utils.Utils;

/**
 * Transparent host of a popup page, named by the "FRAGMENT_NAME" extra and placed next to the
 * anchor rect of the "RECT_SIZE" extra (left, top, right, bottom). The page sets its size, its
 * side, and whether a touch outside or the back key closes it. A page that supports it is replaced
 * in place by the next popup page it opens; going back returns to it.
 */
public class TransparentActivity extends BaseActivity {

	private PopupViewGroup mPopupViewGroup;
	private Rect mAnchorRect;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_transparent;
	}

	@Override
	protected void refreshUI(boolean bVisible) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] nValue = getIntent().getIntArrayExtra("RECT_SIZE");
		mAnchorRect = new Rect(nValue[0], nValue[1], nValue[2], nValue[3]);
		mPopupViewGroup = (PopupViewGroup) findViewById(R.id.popupViewGroup);
		mPopupViewGroup.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& !mPopupViewGroup.isInPopup(event.getX(), event.getY())
						&& getCurrentFragment().isSupportOutCancel()) {
					finish();
				}
				return true;
			}
		});
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				BaseFragment fragment = getCurrentFragment();
				if (fragment != null) {
					setPopupInfo(fragment);
				}
			}
		});
		if (savedInstanceState == null) {
			showFragment(getIntent().getStringExtra("FRAGMENT_NAME"), getIntent().getExtras());
		} else if (getCurrentFragment() != null) {
			setPopupInfo(getCurrentFragment());
		}
	}

	private BaseFragment getCurrentFragment() {
		return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.popupContentId);
	}

	private void setPopupInfo(BaseFragment fragment) {
		mPopupViewGroup.setPopupInfo(mAnchorRect, fragment.getPopupShowPlaceType(),
				fragment.getPopupViewWidth(), fragment.getPopupViewHeight());
	}

	/**
	 * Every page is put on the back stack, so BaseActivity.goBack finishes the activity from the
	 * first page and returns to the replaced page from a later one.
	 */
	private void showFragment(String strName, Bundle bundle) {
		BaseFragment fragment = getFragmentByName(strName);
		fragment.setArguments(bundle);
		setPopupInfo(fragment);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.popupContentId, fragment, strName);
		ft.addToBackStack(strName);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean gotoPager(Class<?> gBCustomFragmentPager, Bundle bundle) {
		BaseFragment curFragment = getCurrentFragment();
		if (curFragment != null && curFragment.isSupportReplaceSelfInPopupStatus()
				&& BaseFragment.class.isAssignableFrom(gBCustomFragmentPager)
				&& isPopupFragment(getFragmentByName(gBCustomFragmentPager.getName()))) {
			showFragment(gBCustomFragmentPager.getName(), bundle);
			return true;
		}
		return super.gotoPager(gBCustomFragmentPager, bundle);
	}

	private boolean isPopupFragment(BaseFragment fragment) {
		if (Utils.isTabletDevice()) {
			return fragment.getFragmentPadUIPostion() == Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
		}
		return fragment.getFragmentPhoneUIPostion() == Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_POPUP_POSITION;
	}

	/**
	 * The page decides whether the back key may close it.
	 */
	@Override
	public void onBackPressed() {
		if (getCurrentFragment().isSupportPhysicBackKey()) {
			goBack();
		}
	}
}
