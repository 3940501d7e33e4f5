/*
 * Shows a toast view inside the host activity's content container and removes it by animation.
 * show schedules a delayed dismiss on the base class's handler unless the toast is indeterminate,
 * adds the view, then plays the entry animation. dismiss plays the exit animation; on API 11 and
 * later it then shrinks the view's height to 1 before removeFromParentView detaches it, while
 * older versions detach at once. removeFromParentView cancels both pending runnables and nulls the
 * handler and the view.
 */
package com.jalvedex.supertoast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.minetia.core.util.GBAnimationUtil;

public class GBCardToast extends GBToast{

	private static final String TAG = GBCardToast.class.getSimpleName();

	private Runnable mHideRunnable;
	private Runnable mHideWithAnimationRunnable;

	public GBCardToast(Activity activity, int atyContentID, int toastLayoutID) {
		super(activity, atyContentID, toastLayoutID);
	}

	@Override
	public void show(final GBAnimationUtil.GBAnimationType animationType) {

		// An indeterminate toast gets no hide timer; it stays until dismissed.
		if (!mIsIndeterminate) {

			mHideRunnable = new Runnable() {
				@Override
				public void run() {
					dismiss(animationType);
				}
			};

			// mDuration is in milliseconds, so the default SHORT of 2000 dismisses the toast two
			// seconds later.
			mHideHandler.postDelayed(mHideRunnable, mDuration);
		}

		mHostAtyContentView.addView(mToastView);

		if (!mIsIndeterminate) {

			Animation animation = GBAnimationUtil.getShowAnimation(animationType);
			mToastView.startAnimation(animation);

		}

	}

	@Override
	public void dismiss(final GBAnimationUtil.GBAnimationType animationType) {

		Animation animation = GBAnimationUtil.getDismissAnimation(animationType);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (Build.VERSION.SDK_INT >= 11) {
					mHideWithAnimationRunnable = new Runnable() {
						@Override
						public void run() {
							dismissWithLayoutAnimation();
						}
					};

					// Posting hands the collapse to the main-looper handler instead of running it
					// inside the animation callback.
					mHideHandler.post(mHideWithAnimationRunnable);
				} else {
					removeFromParentView();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// When the view was already removed, no animation starts, so the listener and removal
		// never run.
		if (mToastView != null) {
			mToastView.startAnimation(animation);
		}

	}

	public void removeFromParentView(){
		if (mHideHandler != null) {
			mHideHandler.removeCallbacks(mHideRunnable);
			mHideHandler.removeCallbacks(mHideWithAnimationRunnable);
			// After this the toast has no handler, and later calls skip the cancellation.
			mHideHandler = null;
		}
		if (mToastView != null && mHostAtyContentView != null) {

			mHostAtyContentView.removeView(mToastView);
			mToastView = null;

		} else {

			Log.e(TAG, ERROR_VIEWCONTAINERNULL);

		}
	}

	@SuppressLint("NewApi")
	private void dismissWithLayoutAnimation() {

		if (mToastView != null) {

			// Hidden first so only the collapsing gap is seen, letting views below move up
			// smoothly.
			mToastView.setVisibility(View.INVISIBLE);

			final ViewGroup.LayoutParams layoutParams = mToastView.getLayoutParams();
			int originalHeight = mToastView.getHeight();

			// Height runs from its measured value to 1 over the platform short animation time; a
			// 120 px toast shrinks 120, ..., 1 and is then removed.
			ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mHostActivity.getResources().getInteger(android.R.integer.config_shortAnimTime));
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					removeFromParentView();
				}
			});

			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {

					if (mToastView != null) {
						try {
							layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
							mToastView.setLayoutParams(layoutParams);
						} catch (NullPointerException e) {
						}
					}
				}
			});

			animator.start();

		} else {
			removeFromParentView();
		}
	}
	
}
