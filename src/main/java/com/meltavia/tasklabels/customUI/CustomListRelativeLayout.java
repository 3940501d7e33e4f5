/*
 * Hosts a tabbed pager: initWithFragmentManager inflates the layout, wires the supplied
 * FragmetnListViewPagerAdapter to the ViewPagerNoSwip, and builds one tab button per page in the
 * lltop strip. Button clicks go through changeToPosition, which lets an OnPageChangeListener veto
 * the switch, then moves the pager and recolours the tabs. Refresh, update, drag and broadcast
 * calls are passed straight to the adapter. Empty-data reports from the adapter are stored and
 * re-posted to an outer IDataNotify. Any method that reads the adapter or pager needs
 * initWithFragmentManager to have run first.
 */
package com.meltavia.tasklabels.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.IDataNotify;
import com.meltavia.pubinterface.IUpdateUI;

//dynamic create
public class CustomListRelativeLayout extends RelativeLayout implements View.OnClickListener, IUpdateUI, IDataNotify {

	/**
	 * Stays null until initWithFragmentManager, which is also the only place it is assigned.
	 */
	FragmetnListViewPagerAdapter mAppSectionsPagerAdapter = null;
	private ViewPagerNoSwip mViewPager;
	private OnPageChangeListener mPageChangeLister = null;
	int mResLayoutId = 0;
	private boolean mIsUserChangeFragment = false;
	private boolean mDragEnable = false;
	/**
	 * Index last highlighted by changeBtnColor, returned by getCurrentShowPage.
	 */
	private int currentShowPage = 0;
	private boolean mIsEmptyData = false;
	private IDataNotify mDataNotify = null;
	private Context mContext;
	/**
	 * Bound to the looper of the thread that constructs the view; emptyDataNotify posts listener
	 * calls through it.
	 */
	private Handler mHandler = new Handler();

	public CustomListRelativeLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public CustomListRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();

	}

	public CustomListRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();

	}

	protected void initView() {
		// The inflated layout must provide views with ids lltop and pagerId. setLayoutResId only
		// has an effect before initWithFragmentManager inflates it.
		mResLayoutId = R.layout.dynamic_tab_view;
	}

	public void setDragEnabled(boolean bSupportDrag) {
		// The flag is kept here and forwarded now only if an adapter is already set.
		mDragEnable = bSupportDrag;
		if (mAppSectionsPagerAdapter != null) {
			mAppSectionsPagerAdapter.setDragEnabled(bSupportDrag);
		}
	}

	public void setSelectSynID(String strSyncID) {
		if (mAppSectionsPagerAdapter != null) {
			mAppSectionsPagerAdapter.setSelectSynID(strSyncID);
		}
	}

	public boolean isDragEnabled() {
		return mAppSectionsPagerAdapter.isDragEnabled();
	}
	public void setLayoutResId(int nResLayoutId) {
		mResLayoutId = nResLayoutId;
	}

	public void setIsReceiveBroadcast(boolean bIsReceive) {
		mAppSectionsPagerAdapter.setIsReceiveBroadcast(bIsReceive);
	}

	public void sendSaveBroadcast() {
		mAppSectionsPagerAdapter.sendSaveBroadcast();
	}

	public void setIDataNotify(IDataNotify dataNotify) {
		// A null argument leaves the current listener in place.
		if (dataNotify != null) {
			mDataNotify = dataNotify;
		}
	}

	@SuppressLint("ResourceAsColor")
	public void initWithFragmentManager(
			FragmetnListViewPagerAdapter fragmentAdapter) {
		Log.i("DynamicTabView", "init function");

		// Initialisation happens once; later calls with another adapter do nothing.
		if (mAppSectionsPagerAdapter == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);

			View view = inflater.inflate(mResLayoutId, this, true);

			mAppSectionsPagerAdapter = fragmentAdapter;
			// Lets the adapter report empty pages back through emptyDataNotify.
			mAppSectionsPagerAdapter.setIDataNotify(this);

			LinearLayout linearlayt = (LinearLayout) view
					.findViewById(R.id.lltop);

			// With zero or one page there is nothing to switch between, so the tab strip is hidden
			// and no buttons are made.
			if (mAppSectionsPagerAdapter.getCount() <= 1) {

				linearlayt.setVisibility(View.GONE);

			} else {

				// Example: a 1080 px wide screen gives 980, then about 326.7 px per tab with three
				// or more pages, or 490 px with two.
				float maxWidth = getResources().getDisplayMetrics().widthPixels;
				maxWidth -= 100;

				String longTitle = mAppSectionsPagerAdapter.getTheLongTitle().toString();

				if (mAppSectionsPagerAdapter.getCount() > 2) {
					maxWidth = maxWidth / 3;
				} else {
					maxWidth = maxWidth / 2;
				}

				for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); ++i) {
					LinearLayout.LayoutParams lay = null;
					Button button = new Button(mContext);
					button.setAllCaps(false);
					button.setText(mAppSectionsPagerAdapter.getPageTitle(i));
					button.setTextColor(getResources().getColor(R.color.text_gray));

					if (mAppSectionsPagerAdapter.getCount() > 2) {
						// Weights count + 20 - i give earlier tabs a slightly larger share; with
						// three pages they are 23, 22 and 21.
						lay = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT,
								mAppSectionsPagerAdapter.getCount() + 20 - i);
					} else {
						lay = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 1);

					}

					// Every button is sized against the same longest title, so all tabs end up
					// with one text size.
					reSizeTextView(button, longTitle, maxWidth);
					// The Integer tag is how onClick and changeBtnColor find a tab's page index.
					button.setTag(i);
					button.setOnClickListener(this);
					linearlayt.addView(button, lay);
				}
				// The pager starts on page 0, so the first tab is highlighted to match.
				changeBtnColor(0);
			}

			mViewPager = (ViewPagerNoSwip) findViewById(R.id.pagerId);

			mViewPager.setAdapter(mAppSectionsPagerAdapter);

			mViewPager
					.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							Log.i("OnPageChangeListen is", "position:"
									+ position);
						}
					});

			mAppSectionsPagerAdapter.notifyDataSetChanged();
		}
	}

	// Shrinks the button text size until the longest title fits into maxWidth
	private void reSizeTextView(Button button, String longTitle, float maxWidth) {
		Paint paint = button.getPaint();
		float textWidth = paint.measureText(longTitle);
		if (textWidth > maxWidth) {
			// Steps down from 20 dp, one dp at a time, until the title fits; if none fits, it
			// stays at 1 dp. Text that already fits keeps its size.
			int textSizeInDp = 20;
			for (; textSizeInDp > 0; --textSizeInDp) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp);
				float nEndWidth = button.getPaint().measureText(longTitle);
				if (nEndWidth <= maxWidth) {
					break;
				}
			}
		}
		button.invalidate();
	}

	public void showOrHidePostion(int nPostion, boolean bIsShowFlag) {
		int nStatus = View.GONE;
		if (bIsShowFlag) {
			nStatus = View.VISIBLE;
		}

		// The position argument selects nothing; the whole tab strip is shown or hidden.
		LinearLayout linearlayt = (LinearLayout) findViewById(R.id.lltop);

		linearlayt.setVisibility(nStatus);
	}

	@Override
	public boolean refreshUIview() {
		return	mAppSectionsPagerAdapter.refreshUIview();

	}

	@Override
	public boolean updateData(boolean isDelay) {
		return mAppSectionsPagerAdapter.updateData(isDelay);
	}


	public void changeBtnColor(int nSelectedIndex) {
		for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); ++i) {
			// findViewWithTag compares tags with equals, so the boxed index matches the tag set in
			// initWithFragmentManager; a missing button is skipped.
			View view = findViewWithTag(i);
			if (view == null) {
				continue;
			}
			if(i==nSelectedIndex){
				view.setBackgroundColor(mContext.getResources().getColor(R.color.btn_selected));
			}else{
				view.setBackgroundColor(mContext.getResources().getColor(R.color.btn_unselected));
			}
		}

		currentShowPage = nSelectedIndex;
	}

	@Override
	public void onClick(View v) {
		Integer nPosition = (Integer) v.getTag();
		// Set only when the click targets a page other than the current one.
		if (mViewPager.getCurrentItem() != nPosition) {
			mIsUserChangeFragment = true;
		}
		changeToPosition(nPosition);
	}

	public void changeToPosition(int nPosition) {
		// Positions at or beyond the page count are ignored. The listener may return false to keep
		// the current page.
		if (nPosition < mAppSectionsPagerAdapter.getCount()) {
			boolean bIsChangePageFlag = true;
			if (mPageChangeLister != null) {

				bIsChangePageFlag = mPageChangeLister.onPageWillChanged(nPosition);
			}
			if (bIsChangePageFlag) {

				mViewPager.setCurrentItem(nPosition);
				changeBtnColor(nPosition);
			}
		}
	}

	public void setPageChangeLister(OnPageChangeListener mPageChangeLister) {
		this.mPageChangeLister = mPageChangeLister;
	}

	public int getCurrentShowPage() {
		return currentShowPage;
	}

	@Override
	public boolean emptyDataNotify(final int nIndex,final boolean isEmptyData) {
		// The flag is recorded at once, while the outer listener is called later on the handler's
		// thread.
		setIsEmptyData(isEmptyData);
		if (mDataNotify != null){
			mHandler.post(new Runnable() {
				public void run() {
					mDataNotify.emptyDataNotify(nIndex, isEmptyData);
				}
			});
		}
		// Returns false whether or not a listener was notified.
		return false;
	}

	@Override
	public boolean showEmptyUI() {
		return false;
	}

	public boolean isEmptyData(int mCurrPage) {
		// Returns the single flag last stored, for any page argument.
		return mIsEmptyData;
	}

	public void setIsEmptyData(boolean mIsEmptyData) {
		this.mIsEmptyData = mIsEmptyData;
	}

	public interface OnPageChangeListener {
		// true will change page other will not.
		boolean onPageWillChanged(int nPosition);
	}
}
