/*
 * Backs an expandable list where each ShareUser is a group row (avatar and id) and each label in
 * its getArrLabels list is a child row drawn by LabelViewHolder. Selection is kept as a pair of
 * indexes, group and child, which the owner sets and reads. getChildView compares each child's
 * positions with that pair to decide its highlight. setData only swaps the list reference and does
 * not notify the view, so a change shows once the owner reports it.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.customUI.LabelViewHolder;
import com.meltavia.tasklabels.customUI.RoundedImageView;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * All shared labels by user: a group for each share user, its labels (getArrLabels) as children.
 * On tablets the chosen label's row is highlighted.
 */
public class ShareExListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<ShareUser> mShareUsers;
	/**
	 * Both indexes start at the first child of the first group and are never checked against the
	 * data, so an index past the end simply matches no row.
	 */
	private int mSelectGroupIndex = 0;
	private int mSelectChildIndex = 0;

	public ShareExListAdapter(Context context, ArrayList<ShareUser> shareUsers) {
		mContext = context;
		mShareUsers = shareUsers;
	}

	public void setData(ArrayList<ShareUser> shareUsers) {
		mShareUsers = shareUsers;
	}

	public int getSelectGroupIndex() {
		return mSelectGroupIndex;
	}

	public void setSelectGroupIndex(int selectGroupIndex) {
		mSelectGroupIndex = selectGroupIndex;
	}

	public int getSelectChildIndex() {
		return mSelectChildIndex;
	}

	public void setSelectChildIndex(int selectChildIndex) {
		mSelectChildIndex = selectChildIndex;
	}

	@Override
	public int getGroupCount() {
		// A null list yields no groups, so the adapter can be attached before data arrives.
		return mShareUsers != null ? mShareUsers.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<Label> labels = mShareUsers.get(groupPosition).getArrLabels();
		// A share user whose label list is null shows as a group with no children.
		return labels != null ? labels.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mShareUsers.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mShareUsers.get(groupPosition).getArrLabels().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id does not follow a share user
		// or label when the list changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.share_user_group_item, parent, false);
		}
		// The share user id is both the visible name and the input the avatar view is built from.
		String userName = mShareUsers.get(groupPosition).getShareUserId();
		((RoundedImageView) convertView.findViewById(R.id.userAvater)).setUserName(userName);
		((TextView) convertView.findViewById(R.id.username)).setText(userName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LabelViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.label_list_item, parent, false);
			holder = new LabelViewHolder(mContext, convertView);
			// The holder is created once per inflated row and kept in the view's tag, so recycled
			// rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (LabelViewHolder) convertView.getTag();
		}
		holder.setView((Label) getChild(groupPosition, childPosition), false);
		// Both indexes must match and the device must be a tablet. This is computed for every
		// bind, so a recycled row that was highlighted is reset when it shows another label.
		holder.setSelectedStatus(Utils.isTabletDevice() && groupPosition == mSelectGroupIndex && childPosition == mSelectChildIndex);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
