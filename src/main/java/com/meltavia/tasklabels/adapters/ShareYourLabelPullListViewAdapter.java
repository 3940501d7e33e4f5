/*
 * The check image follows each user's isMapLabelDynamic flag, and a tap on the mode flips
 * isEditable on the ShareUser item itself rather than on a copy. The constructor registers the
 * pull list view with the base adapter. Data can arrive through either setDatas overload, and both
 * keep the caller's list.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvedex.pullrefreshlist.PullListViewAdapter;
import com.jalvedex.pullrefreshlist.PullRefreshBaseListView;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of the share screens. A row shows whether the user is chosen (ivCheck) and, for a
 * chosen user, the share mode (ivEdit, tvEditState); a tap on the mode switches edit and read-only
 * and tells the screen through changeStatusListener. The adapter keeps the list it is given, so
 * the screen's changes to that list show after notifyDataSetChanged.
 */
public class ShareYourLabelPullListViewAdapter<T> extends PullListViewAdapter<T> {

	public interface changeStatusListener {
		void changerStatus();
	}

	private Context mContext;
	/**
	 * Held by reference. getDatas creates an empty list lazily, so callers that add to it before
	 * any setDatas write into the adapter's own list.
	 */
	private List<T> mDatas;
	private changeStatusListener mChangeStatusListener;

	public ShareYourLabelPullListViewAdapter(Context context, PullRefreshBaseListView listView) {
		mContext = context;
		setPullLisetView(listView);
	}

	public void setChangerStatusListener(changeStatusListener listener) {
		mChangeStatusListener = listener;
	}

	public void setDatas(List<T> datas) {
		mDatas = datas;
	}

	@Override
	public void setDatas(ArrayList<T> datas) {
		// The ArrayList overload forwards to the List one so that both keep the same reference.
		setDatas((List<T>) datas);
	}

	@Override
	public List<T> getDatas() {
		if (mDatas == null) {
			mDatas = new ArrayList<T>();
		}
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.share_user_item, parent, false);
		}
		// Items are cast to ShareUser, so the list must hold ShareUser objects whatever T is.
		final ShareUser shareUser = (ShareUser) getItem(position);
		ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
		final ImageView ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
		final TextView tvEditState = (TextView) convertView.findViewById(R.id.tvEditState);
		((TextView) convertView.findViewById(R.id.tvUserName)).setText(shareUser.getShareUserId());

		if (shareUser.isMapLabelDynamic()) {
			ivCheck.setImageResource(R.drawable.option_on);
			ivEdit.setVisibility(View.VISIBLE);
			tvEditState.setVisibility(View.VISIBLE);
		} else {
			ivCheck.setImageResource(R.drawable.option_off);
			// INVISIBLE rather than GONE keeps the space of the mode views, so rows line up
			// whether or not the user is chosen.
			ivEdit.setVisibility(View.INVISIBLE);
			tvEditState.setVisibility(View.INVISIBLE);
		}
		// Run for every row, so even hidden mode views match the item if the row is recycled.
		showEditMode(shareUser, ivEdit, tvEditState);

		// A new listener is made on each bind and captures this row's ShareUser and views,
		// replacing the one left from an earlier binding of the same recycled row.
		View.OnClickListener modeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareUser.setEditable(!shareUser.isEditable());
				showEditMode(shareUser, ivEdit, tvEditState);
				if (mChangeStatusListener != null) {
					mChangeStatusListener.changerStatus();
				}
			}
		};
		ivEdit.setOnClickListener(modeListener);
		tvEditState.setOnClickListener(modeListener);
		return convertView;
	}

	private void showEditMode(ShareUser shareUser, ImageView ivEdit, TextView tvEditState) {
		if (shareUser.isEditable()) {
			ivEdit.setImageResource(R.drawable.editable_big);
			// Mode captions come from LanguagePreferences by key, not from Android string
			// resources.
			tvEditState.setText(LanguagePreferences.getInstanse(mContext).getPreferenceStringValue("pub_btn_nor_edit"));
		} else {
			ivEdit.setImageResource(R.drawable.readonly_big);
			tvEditState.setText(LanguagePreferences.getInstanse(mContext).getPreferenceStringValue("pub_btn_nor_readonly"));
		}
	}
}
