/*
 * Lays out up to six share-user tiles in one row, or a single wider tile when there is exactly one
 * user. setShareUsers rebuilds the children as SharedUserView instances, and the Android measure
 * pass then sizes them. onMeasure stores the tile width in mViewWidth, and onLayout reads it back,
 * so layout depends on a prior measure pass. Each child is centred vertically in the group.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.common.model.ShareUser;

import java.util.ArrayList;

public class ShareToViewGroup extends ViewGroup{
	/**
	 * Tile width written by onMeasure and used by onLayout for both slot position and slot width.
	 */
	private int mViewWidth;
	private int mViewHight;
	private ArrayList<ShareUser> mShareUsers = null;
	private boolean isShowIcon = false;
	public ShareToViewGroup(Context context) {
		super(context);
	}
	public ShareToViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ShareToViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthViewGroup = MeasureSpec.getSize(widthMeasureSpec);
		int heightViewGroup = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		// The tile is one sixth of the width, capped at the height so tiles stay square-ish; e.g.
		// width 600 and height 80 gives 100, capped to 80.
		int childWidth = widthViewGroup / 6;
		if (childWidth >= heightViewGroup) {
			childWidth = heightViewGroup;
		}
		mViewWidth = childWidth;
		// A lone child may use the full width, and its height spec is unspecified, with width/6
		// only as a size hint.
		if (count == 1) {
			View child = getChildAt(0);
			int viewWidth = MeasureSpec.makeMeasureSpec(widthViewGroup, MeasureSpec.AT_MOST);
			int viewHeigt = MeasureSpec.makeMeasureSpec(widthViewGroup / 6, MeasureSpec.UNSPECIFIED);
			measureChild(child, viewWidth, viewHeigt);
		}
		else {
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				// The same AT_MOST spec is passed for width and height, so each tile is bounded by
				// the tile width in both directions.
				int viewWidth = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
	            measureChild(child, viewWidth, viewWidth);
			}
		}
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Only the first six children are positioned.
		if (count >= 6) {
			count = 6;
		}
		int horizontalSpacing = (r - l - mViewWidth * count)
				/ (count + 1);
		if (count == 1) {
			View view = getChildAt(0);
			// The single child spans the full width and is centred; e.g. group height 120 and
			// child height 80 gives top 20 and bottom 100.
			view.layout(0, (b - t) / 2 - view.getMeasuredHeight() / 2, r - l,
					(b - t) / 2 + view.getMeasuredHeight() / 2);
		}
		else {
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				// Tiles sit edge to edge from the left; e.g. with mViewWidth 80, child 2 occupies
				// 160..240.
				view.layout(mViewWidth * i,
						(b - t) / 2 - view.getMeasuredHeight() / 2,
						mViewWidth * i + mViewWidth,
						(b - t) / 2 + view.getMeasuredHeight() / 2);
			}
		}
	}

	
	/**
	 * Wraps one user in a list so the single-user path runs through setShareUsers.
	 */
	public void setShareUser(ShareUser shareUsers){
		ArrayList<ShareUser> arrShareUsers=new ArrayList<ShareUser>();
		arrShareUsers.add(shareUsers);
		setShareUsers(arrShareUsers);
	}
	public View getFirstChlid(){
		View view=getChildAt(0);
		return view;
	}
	public void setShareUsers(ArrayList<ShareUser> arrShareUsers){
		// Old tiles are removed first, so a null or empty list leaves the group empty.
		removeAllViews();
		mShareUsers = arrShareUsers;
		if (null == mShareUsers || mShareUsers.size() <= 0)
			return;
		if(mShareUsers.size()<6){
		}
		boolean isShowMore = false;
		int count;
		// With 8 users, count becomes 6 and isShowMore is set, so only six tiles are built.
		if(mShareUsers.size() > 6){
			isShowMore = true;
			count = 6;
		}else{
			count = mShareUsers.size();
		}
		for (int i = 0; i < count; i++) {
			try {
				ShareUser shareUser = mShareUsers.get(i);
				SharedUserView shareUserView = new SharedUserView(getContext(), shareUser, false);
				if(i == 6 && mShareUsers.size() > 6){
					shareUserView.setIsShowPlus(true);
				} else {
					shareUserView.setIsShowPlus(false);
				}
				shareUserView.setIsShowName(false);
				// With exactly one user, the tile shows the name and hides the arrow.
				if (1 == count) {
					shareUserView.setIsShowName(true);
					shareUserView.setIsShowArrow(false);
				}
				// When users were cut off, the sixth tile shows the plus marker.
				if(i == 5 && isShowMore){
					shareUserView.setIsShowPlus(true);
				}
				addView(shareUserView);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
	}
	
	
	
}
