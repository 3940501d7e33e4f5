/*
 * Base of the in-activity toasts: it inflates the toast layout against the host activity's content
 * container and keeps the shared state subclasses need to show and dismiss it. The constructor
 * sets the host, container, toast view and a main-looper handler before any show or dismiss call.
 * Duration holds display times in milliseconds that subclasses use as the hide delay;
 * indeterminate toasts skip that delay.
 */
package com.jalvedex.supertoast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.core.util.GBAnimationUtil;

public abstract class GBToast {

	public abstract void show(GBAnimationUtil.GBAnimationType animationType);

	public abstract void dismiss(GBAnimationUtil.GBAnimationType animationType);

	public static class Duration {

		/**
		 * Delays in milliseconds, passed as mDuration to Handler.postDelayed by subclasses.
		 */
		public static final int    EXTRA_LONG = 4500;
		public static final int 	 LONG = 3500;
		public static final int     MEDIUM = 2750;
		public static final int      SHORT = 2000;
		public static final int VERY_SHORT = 1500;

	}

	protected static final String ERROR_ACTIVITYNULL = " - You cannot pass a null Activity as a parameter.";
	protected static final String ERROR_CONTAINERNULL = " - You must have a LinearLayout with the id of card_container in your layout!";
	/**
	 * Logged when removal finds the view or container already gone.
	 */
	protected static final String ERROR_VIEWCONTAINERNULL = " - Either the View or Container was null when trying to dismiss.";
	protected static final String ERROR_NOTBUTTONTYPE = " is only compatible with BUTTON type SuperCardToasts.";
	protected static final String ERROR_NOTPROGRESSHORIZONTALTYPE = " is only compatible with PROGRESS_HORIZONTAL type SuperCardToasts.";
	protected static final String WARNING_PREHONEYCOMB = "Swipe to dismiss was enabled but the SDK version is pre-Honeycomb";

	protected Activity mHostActivity;
	protected LayoutInflater mInflater;
	protected ViewGroup mHostAtyContentView;
	protected View mToastView;

	protected boolean mIsIndeterminate = false;
	/**
	 * Each toast starts at SHORT, 2000 ms, until setDuration changes it.
	 */
	protected int mDuration = Duration.SHORT;

	/**
	 * Built on the main looper so posted hide work runs on the UI thread, whichever thread creates
	 * the toast.
	 */
	protected Handler mHideHandler;

	/**
	 * 
	 * @param activity host activity, must not be null
	 * @param atyContentID id of this activity's content view( just for activity)
	 * @param toastLayoutID id of toast layout
	 */
	public GBToast(Activity activity,int atyContentID,int toastLayoutID) {

		if (activity == null) {
			throw new IllegalArgumentException("activity can't be null");
		}

		mHostActivity = activity;
		mInflater = (LayoutInflater) mHostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHostAtyContentView = (ViewGroup) activity.findViewById(atyContentID);

		// Inflated with the container as parent so its layout params fit that container, but not
		// attached; subclasses add it when shown.
		mToastView = mInflater.inflate(toastLayoutID, mHostAtyContentView, false);

		mHideHandler = new Handler(Looper.getMainLooper());

	}
	
	/**
	 * find child view by id
	 */
	public View findViewByID(int id){
		if (mToastView !=  null) {
			return mToastView.findViewById(id);
		}
		return null;
	}

	/**
	 * Must be set before show, since show reads it to decide whether to schedule a dismiss.
	 */
	public void setIndeterminate(boolean mIsIndeterminate) {
		this.mIsIndeterminate = mIsIndeterminate;
	}

	public boolean isIndeterminate() {
		return this.mIsIndeterminate;
	}

	public void setDuration(int length) {
		this.mDuration = length;
	}

	public int getDuration() {
		return mDuration;
	}

}
