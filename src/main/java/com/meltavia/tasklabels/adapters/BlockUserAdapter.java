package com.meltavia.tasklabels.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.content.Context;

import com.minetia.common.model.ShareUser;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.customUI.BlockUserHolder;

/**
 * Rows of the allow/block list (status 2): the users who share with the current user, each with
 * its blocked mark (BlockUserHolder).
 */
public class BlockUserAdapter<T> extends PullLisViewBaseAdapter<T> {

	public BlockUserAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlockUserHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.block_user_item, parent, false);
			holder = new BlockUserHolder(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder = (BlockUserHolder) convertView.getTag();
		}
		holder.setView((ShareUser) getItem(position));
		return convertView;
	}
}
