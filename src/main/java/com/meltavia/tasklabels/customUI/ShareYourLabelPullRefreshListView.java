package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvedex.pullrefreshlist.PullRefreshBaseListView;
import com.minetia.core.util.LanguagePreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The user list of the share screens: a pull list whose first row is the pull header, so a click
 * at position n is row n - 1 of the adapter. The screen gives the adapter all its rows at once.
 */
public class ShareYourLabelPullRefreshListView<T> extends PullRefreshBaseListView {

	public ShareYourLabelPullRefreshListView(Context context) {
		super(context);
		setEnablePullDown(true);
	}

	public ShareYourLabelPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEnablePullDown(true);
	}

	public ShareYourLabelPullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setEnablePullDown(true);
	}

	/**
	 * The rows are already in the adapter, so a load ends at once.
	 */
	public void loadMoreData(boolean isClearData) {
		onLoadMornComplete(true);
	}

	@Override
	protected String getRefreshDateString() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	@Override
	protected String getLoadOverString() {
		return LanguagePreferences.getInstanse(mContext).getPreferenceStringValue("pub_TaskListNoData");
	}

	@Override
	protected String getLoadString() {
		return LanguagePreferences.getInstanse(mContext).getPreferenceStringValue("pub_loading");
	}

	@Override
	protected String getReleaseRefresh() {
		return mContext.getString(com.minetia.commonuilib.R.string.pull_to_refresh_release_label);
	}

	@Override
	protected String getPullDownRefresh() {
		return mContext.getString(com.minetia.commonuilib.R.string.pull_to_refresh_pull_label);
	}
}
