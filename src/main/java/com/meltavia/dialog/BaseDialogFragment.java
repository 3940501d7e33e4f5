/*
 * Base for the app's dialog fragments. It sizes the window on every resume through the pad or
 * phone hook, enables or disables the subclass's buttons from DataManager's sync flag, and listens
 * for refresh broadcasts that switch that flag. onActivityCreated registers the receiver and a
 * layout listener that removes itself once the view has a width; onStart sets outside-touch
 * cancelling and the first button state; onResume applies the size; onDestroy unregisters. mIsShow
 * is true from show() until a dismissal.
 */
package com.meltavia.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.minetia.core.util.ApplicationUtil;
import com.minetia.datamanage.DataManager;
import com.meltavia.pubinterface.IDismissListener;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment  {

	protected int mDlgWidth;
	protected int mDlgHeight;
	protected boolean mIsShow = false;
	/**
	 * Used as a queue: each dismissal notifies and removes only the oldest listener.
	 */
	protected List<IDismissListener> onDismissListenerList = new ArrayList<IDismissListener>();
	private int mOriginalFragmentWidth = 0;
	private int mOriginalFragmentHeight = 0;
	private int mCallNums = 0;

	/**
	 * The size is recomputed from current display metrics on every resume; getDialog() must be
	 * non-null here, since its window is used.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Window window = getDialog().getWindow();
		if (Utils.isTabletDevice()) {
			initDlgSizeForPad();
		} else {
			initDlgSizeForPhone();
		}
		
		window.setLayout(mDlgWidth, mDlgHeight);
		window.setGravity(Gravity.CENTER);
	}

	protected void setFragmentSize(int nWidth, int nHeigh) {
		mDlgWidth = nWidth;
		mDlgHeight = nHeigh;
	}
	
	/**
	 * Defaults to false, so a tap outside does not cancel; subclasses override to allow it.
	 */
	protected boolean isSupportCancelOnTouchOutside(){
		return false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			// Records the measured size on each layout pass and detaches once the width is above
			// zero; while the width stays 0 it keeps listening.
			getView().getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							mCallNums++;
							mOriginalFragmentWidth = getView().getWidth();
							mOriginalFragmentHeight = getView().getHeight();

							Log.i("BaseDialogFragment", "call number:"   
									+ mCallNums + "width:"
									+ mOriginalFragmentWidth + "height:"
									+ mOriginalFragmentHeight);
							
							// stop listening once the view has been measured
							if (mOriginalFragmentWidth > 0) {
								getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						}
					});

		registerBroadcastReceiver();
	}
	

	@Override
	public void onStart() {
		super.onStart();
		
		// getDialog() is null when the fragment is not shown as a dialog, so this setting is
		// skipped then.
		if(getDialog() != null){
			getDialog().setCanceledOnTouchOutside(isSupportCancelOnTouchOutside());
		}
		
		
		
		// Sets the first button state from the sync flag; later changes come through onReceiveImp.
		if (!DataManager.getInstance().isSyncFinish()) {
			disAbleBnt();
		} else {
			ableBnt();
		}
	}
	
	@Override
	public void onDestroy() {
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}

	/**
	 * Default pad size: half the width minus the 10 dp margin, and the height minus six margins.
	 */
	protected void initDlgSizeForPad() {
		DisplayMetrics dm = new DisplayMetrics();

		dm = getActivity().getResources().getDisplayMetrics();

		float density = dm.density;
		int nScreenWidth = dm.widthPixels;
		int nScreenHeight = dm.heightPixels;

		int nMargin = Utils.dip2px(density, 10);
		int nWidth = (nScreenWidth - nMargin) / 2;
		int nHeight = nScreenHeight - nMargin * 6;
		setFragmentSize(nWidth, nHeight);

	}

	protected void initDlgSizeForPhone() {
		DisplayMetrics dm = new DisplayMetrics();

		dm = getActivity().getResources().getDisplayMetrics();

		float density = dm.density;
		int nScreenWidth = dm.widthPixels;
		int nScreenHeight = dm.heightPixels;

		int nMargin = Utils.dip2px(density, 10);
		int nWidth = nScreenWidth - nMargin;
		int nHeight = nScreenHeight - nMargin * 6;
		setFragmentSize(nWidth, nHeight);

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Only the oldest queued listener is called for each dismissal.
		if (onDismissListenerList != null && onDismissListenerList.size() > 0) {
			onDismissListenerList.get(0).onDismiss();
			onDismissListenerList.remove(0);
		}
		mIsShow = false;
	}

	public void setOnDismissListener(IDismissListener onDismissListener) {
		onDismissListenerList.add(onDismissListener);
	}

	public void setIsShow(boolean bIsShow) {
		mIsShow = bIsShow;
	}

	public boolean isShow() {
		return mIsShow;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		mIsShow = true;
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		mIsShow = true;
		return super.show(transaction, tag);
	}
	
	protected abstract void disAbleBnt();
	 
	protected abstract void ableBnt();

	private BroadcastReceiver receiver;

	protected void registerBroadcastReceiver() {
		// Unregisters any earlier receiver first, so repeated calls do not leave two registered.
		unRegisterBroadcastReceiver();
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				BaseDialogFragment.this.onReceive(context, intent);
			}
		};
		IntentFilter intentFilter = new IntentFilter();

		addReceiverAction(intentFilter);

		ApplicationUtil.registerOwnReceiver(getActivity(), receiver, intentFilter);
	}

	private void unRegisterBroadcastReceiver() {
		if (receiver != null) {
			// Errors are only printed; receiver is cleared only when unregistering succeeds.
			try {
				getActivity().unregisterReceiver(receiver);
				receiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onReceive(Context context, Intent intent) {
		onReceiveImp(intent);
	}

	/**
	 * Applies only to type "normal", matched case-insensitively. The content "syncStepStart" marks
	 * sync as running and disables the buttons, and any other content marks it finished and
	 * enables them.
	 */
	public void onReceiveImp(Intent intent) {
		if (intent != null) {
			if ("BROADCAST_REFRESHUI_CATEGORY"
					.equals(intent.getAction())) {
				String strContent = intent.getStringExtra(
						"BROADCAST_CONTENTS");
				String strType = intent.getStringExtra(
						"BROADCAST_TYPE");
				Log.e("BaseDialogFragment", String.valueOf(strType));
				Log.e("BaseDialogFragment", String.valueOf(strContent));
				if ("normal".equalsIgnoreCase(strType)) {
					if ("syncStepStart".equals(strContent)) { // beginSync
						Log.e("BaseDialogFragment", "0");
						DataManager.getInstance().setSyncFinish(false);
						disAbleBnt();
					} else { // endSync
						Log.e("BaseDialogFragment", "1");
						DataManager.getInstance().setSyncFinish(true);
						ableBnt();
					}
				}

			} else if ("BROADCAST_REQUEST_CATEGORY"
					.equals(intent.getAction())) {

				Log.e("BaseDialogFragment", "2");
			} else {
				Log.e("BaseDialogFragment", "3");
			}
		}
	}

	/**
	 * Returns null before the view exists or after it is destroyed.
	 */
	public View findViewById(int id) {
		if (getView() != null) {
			return getView().findViewById(id);
		} else {
			return null;
		}
	}

	/**
	 * Subclasses can override this to listen for more actions, calling super to keep the sync
	 * refresh.
	 */
	protected void addReceiverAction(IntentFilter intentFilter) {
		intentFilter.addAction("BROADCAST_REFRESHUI_CATEGORY");
		intentFilter.addAction("BROADCAST_REQUEST_CATEGORY");
	}
}
