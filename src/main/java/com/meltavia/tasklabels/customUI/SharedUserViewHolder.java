/*
 * Binds a ShareUser to a list row that has a select image, a name and a share-status label with a
 * colour indicator. The click handlers write straight into the ShareUser, so callers read the
 * user's choices back from the model objects. Tapping the select image toggles mapLabel, and
 * tapping the status label toggles editable. Each setView call installs new listeners, so a reused
 * row acts on the newest user.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.app.InterfaceManager;

public class SharedUserViewHolder {
	private ImageView selectedView;
	private TextView username;
	private TextView tvShareStatus;
	private ImageView ivShareStatus;
	private Context context;
	private View convertView;
	private InterfaceManager.OnrefreshAndUpdate mOnrefreshAndUpdate;
	
	public SharedUserViewHolder(Context context, View v) {
		this(context,v,null);
	}
	/**
	 * Child views are looked up once, so the passed view must contain all four ids.
	 */
	public SharedUserViewHolder(Context context, View v, InterfaceManager.OnrefreshAndUpdate onrefreshAndUpdate) {
		this.context = context;
		this.convertView = v;
		selectedView = (ImageView) v.findViewById(R.id.selectedView);
		username = (TextView) v.findViewById(R.id.username);
		tvShareStatus = (TextView) v.findViewById(R.id.tvShareStatus);
		ivShareStatus = (ImageView) v.findViewById(R.id.ivShareStatus);
	}
	/**
	 * Returns the same row view after filling it and wiring its listeners.
	 */
	public View setView(final ShareUser shareUser) {
		username.setText(shareUser.getShareUserId());
		tvShareStatus.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
		// A selected user shows the status: "edit" text with green_bg when editable, "readonly"
		// text with red_bg otherwise.
		if (null != shareUser && shareUser.isMapLabel()) {
			selectedView.setBackgroundResource(R.drawable.selected);
			tvShareStatus.setVisibility(View.VISIBLE);
			ivShareStatus.setVisibility(View.VISIBLE);
			if (shareUser.isEditable()) {
				tvShareStatus.setText(LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_btn_nor_edit"));
				ivShareStatus.setBackgroundResource(R.drawable.green_bg);
			}else{
				ivShareStatus.setBackgroundResource(R.drawable.red_bg);
				tvShareStatus.setText(LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_btn_nor_readonly"));
				}
			
		} else {
			tvShareStatus.setVisibility(View.GONE);
			ivShareStatus.setVisibility(View.GONE);
			selectedView.setBackgroundResource(R.drawable.unselected);
		}
		
		// Selecting again re-shows the status using the user's current editable value; deselecting
		// keeps that value.
		selectedView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (shareUser.isMapLabel()) {
					shareUser.setMapLabel(false);
					tvShareStatus.setVisibility(View.GONE);
					selectedView.setBackgroundResource(R.drawable.unselected);
					ivShareStatus.setVisibility(View.GONE);
				} else{
					tvShareStatus.setVisibility(View.VISIBLE);
					ivShareStatus.setVisibility(View.VISIBLE);
					shareUser.setMapLabel(true);
					selectedView.setBackgroundResource(R.drawable.selected);
					if (shareUser.isEditable()) {
						ivShareStatus.setBackgroundResource(R.drawable.green_bg);
						tvShareStatus.setText(LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_btn_nor_edit"));
					}else {
						ivShareStatus.setBackgroundResource(R.drawable.red_bg);
						tvShareStatus.setText(LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_btn_nor_readonly"));
					}
				}
			}
		});
		// Flips editable and updates the text and indicator to match; this is reachable only while
		// the label is visible.
		tvShareStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (shareUser.isEditable()) {
					shareUser.setEditable(false);
					ivShareStatus.setBackgroundResource(R.drawable.red_bg);
					tvShareStatus.setText(LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_btn_nor_readonly"));
				} else {
					shareUser.setEditable(true);
					ivShareStatus.setBackgroundResource(R.drawable.green_bg);
					tvShareStatus.setText(LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_btn_nor_edit"));
				}
			}
		});
		return convertView;
	}
}
