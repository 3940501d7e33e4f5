/*
 * Hosts a single fragment, whose class name comes from the "fragmentName" intent extra, in the
 * contentFragment container. The intent's "CurrentShowPage" integer is passed to it as
 * "CurrentShowPageBundle".
 */
package com.meltavia.tasklabels.activitys2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.fragment.BaseFragment;

/**
 * 
 * 转换界面和父容器
 *
 */
public class OtherFragmentActivity extends  BaseActivity {

	private BaseFragment mBaseFragment = null;

	@Override
	protected int getLayoutId() {
		return R.layout.base_fragment_layout;
	}

	@Override
	protected void refreshUI(boolean isFirst) {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment fragment = getFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentFragment, fragment);
		ft.commitAllowingStateLoss();
	}

	// 按 Intent 中的 fragmentName 创建并缓存要显示的 Fragment
	public Fragment getFragment() {

		// The fragment is built once and cached, so repeated calls return the same instance.
		if (mBaseFragment == null) {

			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			try {
				// A missing extra or an exception both give page 0.
				int currentShowPage = intent.getIntExtra("CurrentShowPage", 0);
				bundle.putInt("CurrentShowPageBundle", currentShowPage);
			}catch (Exception e) {
				Log.e("getFragment()", " encount exception");
				bundle.putInt("CurrentShowPageBundle", 0);
			}
			String fragmentName = intent.getStringExtra("fragmentName");
			// The class named by the extra must be a BaseFragment subclass, because the result is
			// cast to that type.
			Fragment fragment = Fragment.instantiate(this, fragmentName);
			fragment.setArguments(bundle);
			mBaseFragment = (BaseFragment)fragment;
		}

		return mBaseFragment;
	}

}
