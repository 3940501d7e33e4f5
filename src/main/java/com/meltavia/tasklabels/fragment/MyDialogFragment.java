package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.tasklabels.R;

/**
 * Dialog showing the layout given by setLayout. The listener fills the views in initView; views
 * passed to setDialogViewsOnClickListener dismiss the dialog and report their id to onViewClick.
 */
public class MyDialogFragment extends DialogFragment {

	private int mLayoutId;
	private OnMyDialogListener mListener;

	public interface OnMyDialogListener {
		public void initView(View view);

		public void onViewClick(int viewId);
	}

	public void setLayout(int layoutId) {
		mLayoutId = layoutId;
	}

	public void setOnMyDialogListener(OnMyDialogListener listener) {
		mListener = listener;
	}

	public void setDialogViewsOnClickListener(View view, int... viewIds) {
		for (int viewId : viewIds) {
			view.findViewById(viewId).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					mListener.onViewClick(v.getId());
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Recreated by the system with the default constructor: the layout and the listener that
		// fills it are gone, so the dialog closes itself.
		if (mListener == null) {
			dismiss();
			return null;
		}
		View view = inflater.inflate(mLayoutId, container, false);
		mListener.initView(view);
		return view;
	}
}
