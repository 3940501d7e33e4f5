/*
 * Binds one label row: it looks up the row's child views once, then fills them from a Label on
 * each setView call, so a recycled row is rebound in full. Binding sets the name and its overdue
 * or normal color, the undone-task count clamped to 999, the label color on the strip and count
 * background, and at most one share avatar. Ownership is judged by comparing the label's user id
 * with the stored username. A label owned by someone else shows its first share user as an
 * incoming share, while an owned label shows its first share user, with a plus marker when there
 * are several.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class LabelViewHolder  {
	private View convertView;
	public TextView labelName;
	private TextView labelNum  ;
	private Context context;
	private RelativeLayout labelback;
	private ImageView fromSharedStatus;
	private RelativeLayout rlShareUserView;// 显示用户头像列表View
	private View vColor1;// 列表颜色框
	private ImageView ivLabelBg;
	private ImageView ivTaskMore;
	/**
	 * The view must contain every id looked up here; the ivEdit image is the one held as
	 * fromSharedStatus.
	 */
	public LabelViewHolder(Context context ,View v){
		this.context = context;
		this.convertView = v;
		labelName = (TextView) v.findViewById(R.id.labelName);
		labelNum =  (TextView) v.findViewById(R.id.labelNum);
		labelback = (RelativeLayout) v.findViewById(R.id.labelback);
		fromSharedStatus = (ImageView) v.findViewById(R.id.ivEdit);
		rlShareUserView = (RelativeLayout) v.findViewById(R.id.rlShareUserView);
		vColor1 = v.findViewById(R.id.vColor1);
		ivLabelBg = (ImageView) v.findViewById(R.id.ivNumBackground);
		ivTaskMore = (ImageView) v.findViewById(R.id.ivTaskMore);
	}
	
	
	
	/**
	 * Selected rows use the highlight color, all others white.
	 */
	public void setSelectedStatus(boolean bIsSelectedStatus){
		if(bIsSelectedStatus){
			labelback.setBackgroundColor(context.getResources().getColor(R.color.selected_label_bg_color));
		}else{
			
			labelback.setBackgroundColor(context.getResources().getColor(R.color.white));		
		}
	}
	
	/**
	 * Full binding, including the count.
	 */
	public View setView2(Label label){
		return setView(label, false);
	}
	
	/**
	 * With onlyLabelName true, the count and more icon are hidden and the name color is not set,
	 * so the name keeps whatever color the row last had.
	 */
	public View setView(Label label,boolean onlyLabelName){
		labelName.setText(label.getLabelName());
		
		ivTaskMore.setVisibility(View.VISIBLE);
		
		String labelColor = label.getLabelColor();
		
		if(!onlyLabelName){
			int lNum = label.getAllTaskCountNoDone();
			
			if(label.isHasOverTimeTask()){
				labelName.setTextColor(context.getResources().getColor(R.color.new_overdue_text_color));
			}else{
				labelName.setTextColor(context.getResources().getColor(R.color.new_version_text_color));
			}
			
			labelNum.setVisibility(View.VISIBLE);
			labelNum.setTextColor(context.getResources().getColor(R.color.text_white));
			
				// Example: 1500 undone tasks show "999" with the more icon; exactly 999 shows
				// "999" without it.
				if(lNum > 999){
					ivTaskMore.setVisibility(View.VISIBLE);
				}
				else{
					ivTaskMore.setVisibility(View.INVISIBLE);
				}
				
				if(lNum > 999){
					lNum = 999;
				}
				
				labelNum.setText(""+ lNum);
		}else{
			labelNum.setVisibility(View.GONE);
			ivTaskMore.setVisibility(View.INVISIBLE);
		}
		
		// Both branches set the strip and count background to the label color and hide the edit
		// icon.
		if(!label.getUserId().equals(Preferences.getInstacne().getUsername())){
			fromSharedStatus.setVisibility(View.GONE);
			vColor1.setBackgroundColor(Utils.getColorByString(labelColor));
			ivLabelBg.setColorFilter(Utils.getColorByString(labelColor));
		}else{
			vColor1.setBackgroundColor(Utils.getColorByString(labelColor));
			ivLabelBg.setColorFilter(Utils.getColorByString(labelColor));
			fromSharedStatus.setVisibility(View.GONE);
		}
		
		ArrayList<ShareUser> arrShareUsers = label.getArryShareUser();
		
		// Clears avatars left from the row's previous label before anything is added.
		rlShareUserView.removeAllViews();
		
		rlShareUserView.setVisibility(View.INVISIBLE);
		
		if(!label.getUserId().equals(Preferences.getInstacne().getUsername())){

			// Needs at least one share user for labels owned by others. This also changes that
			// ShareUser inside the label itself, marking it incoming and setting its user id to
			// the owner.
			ShareUser shareUser = label.getArryShareUser().get(0);

			shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());

			shareUser.setShareUserId(label.getUserId());

			SharedUserView shareUserView = new SharedUserView(context,
					shareUser, false);

			rlShareUserView.addView(shareUserView);

			rlShareUserView.setVisibility(View.VISIBLE);
		}else if (!ObjectUtil.ListEmpty(arrShareUsers)) {
			
			rlShareUserView.setVisibility(View.VISIBLE);

			SharedUserView  shareUserView = null;
			// The plus marker shows there are more users than the one avatar drawn.
			if(arrShareUsers.size() > 1){
			   shareUserView = new SharedUserView(context, arrShareUsers.get(0),false);
			   shareUserView.setIsShowPlus(true);
			}else{
			   shareUserView = new SharedUserView(context, arrShareUsers.get(0),false);
			   shareUserView.setIsShowPlus(false);
			}
			rlShareUserView.addView(shareUserView);
			
		}else{
			rlShareUserView.removeAllViews();
			
			rlShareUserView.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
}
