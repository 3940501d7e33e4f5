/*
 * A sync button whose image follows the Sync singleton's animation status, which it reads on every
 * draw. Status 0 restores the default image, 1 starts the rotation once, and 2 shows sync_check on
 * success or the default image otherwise. onDraw reposts an invalidate every 100 ms, so the view
 * keeps polling while it is drawn. A tap starts a sync when the network is up and no sync is
 * running.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

public class SyncIconView extends ImageView implements View.OnClickListener {
	/**
	 * Stops the rotation from restarting on every frame while the status stays 1. Status 0 and
	 * status 2 clear it, so the next sync can rotate again.
	 */
	private boolean mIsDoRotateAnimation = false;
	private Context context;
	public SyncIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		this.context = context;
	}
	public SyncIconView(Context context) {
		this(context, null);
		initView();
		this.context = context;
	}
	public SyncIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initView();
		this.context = context;
	}
	private void initView() {
		 setOnClickListener(this);
		 // Returning true lets the draw proceed. Status 1 is handled only in onDraw, where the
		 // rotation starts.
		 getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				int nAnimationStatus = Sync.getInstance(TaskLabelsApp.getAppContext()).getAnimationStatus();
				if (nAnimationStatus == 0) {
					gotoDefaultStatus();
				} else if (nAnimationStatus == 2) {
					doSyncResultTipAnimiation();
				}
				postInvalidateDelayed(10);
				return true;
			}
		});
	}
	private void gotoDefaultStatus() {
		mIsDoRotateAnimation = false;
		clearAnimation();
		setImageDrawable(TaskLabelsApp.getAppContext().getResources().getDrawable(R.drawable.button_sync));
	}
	private void doRoateteAnimiation() {
		if (!mIsDoRotateAnimation) {
			mIsDoRotateAnimation = true;
			setImageDrawable(TaskLabelsApp.getAppContext().getResources().getDrawable(R.drawable.button_sync));
			//旋转动画
			Animation anim = AnimationUtils.loadAnimation(TaskLabelsApp.getAppContext(), R.anim.sync_rotate);
			LinearInterpolator lin = new LinearInterpolator(); 
			anim.setInterpolator(lin);
			startAnimation(anim);
		}
	}
	/**
	 * Stops any rotation before choosing the result image from isSyncSuccess.
	 */
	private void doSyncResultTipAnimiation() {
		mIsDoRotateAnimation = false;
		clearAnimation();
		if(Sync.getInstance(TaskLabelsApp.getAppContext()).isSyncSuccess()) {
			setImageDrawable(TaskLabelsApp.getAppContext().getResources().getDrawable(R.drawable.sync_check));
		} else {
			setImageDrawable(TaskLabelsApp.getAppContext().getResources().getDrawable(R.drawable.button_sync));
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The word is drawn over the image before the state check.
		ChangeColorButton.drawWord(this, canvas);
		int nAnimationStatus = Sync.getInstance(TaskLabelsApp.getAppContext()).getAnimationStatus();
		if (nAnimationStatus == 0) {
			gotoDefaultStatus();
		} else if (nAnimationStatus == 1) {
			doRoateteAnimiation();
		} else if (nAnimationStatus == 2) {
			doSyncResultTipAnimiation();
		}
		int nRefreshTime=100;
		
		postInvalidateDelayed(nRefreshTime);
	}
	/**
	 * When offline, context is cast to BaseActivity, so this view must live in one to show the
	 * dialog.
	 */
	public void onClick(View v) {
		if(!Utils.isNetworkAvailable(context)){
            String networkError = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_CheckConnection_title");
            String close = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_close");
            ((BaseActivity)context).showPublicDialog(null,networkError,close,null,null);
		} else 	if (!Sync.getInstance(TaskLabelsApp.getAppContext()).isSyncing()) {
			// Resetting first clears the rotation flag, so the rotation can start on a later frame
			// once the status reads 1.
			gotoDefaultStatus();
			Sync.startSync("normal", true,false); //手动
			// A quick redraw picks up the new status without waiting for the 100 ms cycle.
			postInvalidateDelayed(10);
		}
	}
}
