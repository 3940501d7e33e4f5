package com.meltavia.tasklabels.customUI;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.app.InterfaceManager;

/**
 * Start-up progress bar shown in a frame of the splash screen. handleMessage moves it to the given
 * percentage; at 100 it hands over to HandlerActivity.handler().
 */
public class CusProgressBar {
	private FrameLayout mFrameLayout;
	private Activity mActivity;
	private InterfaceManager.HandlerActivity mHandlerActivity;
	private ProgressBar mProgressBar;
	private TextView mTvProgress;
	private int mProgress = 0;

	public CusProgressBar(FrameLayout frameLayout, Activity activity,
			InterfaceManager.HandlerActivity handlerActivity) {
		this.mFrameLayout = frameLayout;
		this.mActivity = activity;
		this.mHandlerActivity = handlerActivity;
	}

	public void initView() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.cus_progress_bar, mFrameLayout, false);
		mProgressBar = (ProgressBar) view.findViewById(R.id.cusProgressBar);
		mTvProgress = (TextView) view.findViewById(R.id.tvCusProgress);
		mFrameLayout.addView(view);
	}

	/**
	 * Starts the bar from 0.
	 */
	public void handlerProgress() {
		mProgress = 0;
		showProgress();
	}

	/**
	 * Moves the bar to nProgress percent. Reaching 100 calls HandlerActivity.handler() once.
	 */
	public void handleMessage(int nProgress) {
		if (mProgress >= 100) {
			return;
		}
		mProgress = nProgress;
		showProgress();
		if (mProgress >= 100) {
			mHandlerActivity.handler();
		}
	}

	private void showProgress() {
		mProgressBar.setProgress(mProgress);
		mTvProgress.setText(mProgress + "%");
	}
}
