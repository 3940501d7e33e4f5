/*
 * Holds the views of one row in a shared-user list and binds a ShareUser to them. setView fills in
 * the avatar, the name and the block indicator, and registers the holder as the indicator's click
 * listener. A click asks DataManager to block or allow that user, and OTHERS_DATA is broadcast
 * when that call reports success. Create one holder per row view, then call setView for each user
 * it shows.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.LogUtils;

public class BlockUserHolder implements View.OnClickListener {

	private Context context;
	private TextView username;
	private RoundedImageView avater;
	private ImageView ivBlock;
	private View v;
	private ShareUser shareUser;
	
	public BlockUserHolder(Context context, View v) {
		this.context = context;
		this.v = v;
		avater = (RoundedImageView) v.findViewById(R.id.userAvater);
		username = (TextView) v.findViewById(R.id.username);
		ivBlock = (ImageView) v.findViewById(R.id.ivBlock);
	}
	
	public View setView(ShareUser shareUser) {
		this.shareUser = shareUser;
		String userName = shareUser.getShareUserId();
		LogUtils.i("userName = " + userName);
		// The avatar appears only for membership users and is removed from the layout for everyone
		// else.
		if (shareUser.IsMembership()) {
			avater.setVisibility(View.VISIBLE);
			avater.setUserName(userName);
		} else {
			avater.setVisibility(View.GONE);
		}
		username.setText(userName);
		if(shareUser.getStatus() == 3){
			ivBlock.setBackgroundResource(R.drawable.selected);
		} else {
			ivBlock.setBackgroundResource(R.drawable.unselected);
		}
		ivBlock.setOnClickListener(this);
		return v;
	}
	
	private void updateBlcokList(ShareUser shareUser)
	{
		if ( shareUser != null )
		{
			Constants.USER_TYPE ent = Constants.USER_TYPE.EN_USER_BLOCK;
			// Status 3 shows the selected drawable, and a click then requests EN_USER_WHITE. Any
			// other status shows unselected and requests EN_USER_BLOCK.
			if ( shareUser.getStatus() == 3 )
			{
				ent = Constants.USER_TYPE.EN_USER_WHITE;
			}
			boolean updateList = DataManager.getInstance().blockOrAllow(shareUser, ent);
			LogUtils.i("updateList = " + updateList);
			if ( updateList )
			{
				NotifyCenter.sendBoardcastByDataUpdate("OTHERS_DATA");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() )
		{
			case R.id.ivBlock:
			{
				LogUtils.i("ivBlock ");
				LogUtils.i("shareUser " + shareUser);
				updateBlcokList(shareUser);
			}
			break;
			
			default:
			break;
		}
	}

}
