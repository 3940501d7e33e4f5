/*
 * Shows a one-button message dialog. setTextInfo stores the title, body, button text and a
 * Handler, and onCreateView copies them into dialog_one_btn. The button dismisses the dialog and
 * posts message 1 to the Handler. setTextInfo has to run before the view is created, because the
 * strings are read only there. Width comes from the pad or phone sizing hook, and height wraps the
 * content.
 */
package com.meltavia.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.utils.Utils;

public class OneBtnsDialog extends BaseDialogFragment implements View.OnClickListener {
	/**
	 * Held in plain fields rather than fragment arguments, so the values exist only on this
	 * instance.
	 */
	private String strDialogTitle;
	private String strDialogBody;
	private String strDialogLeftBtn;
	private String strDialogRightBtn;
	private Handler callBackHandler;
	@Override
	protected boolean isSupportCancelOnTouchOutside() {
		return true;
	}
	@Override
	public void onStart() {
		super.onStart();

	}
	public void setTextInfo(String strTitle, String strBody, String strLeftBtn, String strRightBtn,Handler callback) {
		this.strDialogTitle = strTitle;
		this.strDialogBody = strBody;
		this.strDialogLeftBtn = strLeftBtn;
		this.strDialogRightBtn = strRightBtn;
		this.callBackHandler = callback;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_one_btn, null);
		TextView textViewTitle  = (TextView) view.findViewById(R.id.tvTitle);
		TextView textViewBody  = (TextView) view.findViewById(R.id.tvContent);
		TextView leftTextView = (TextView)view.findViewById(R.id.leftTextView);
		// Only null hides the title; an empty string keeps a visible, empty title view.
		if (strDialogTitle == null) {
			textViewTitle.setVisibility(View.GONE);
		}else{
			textViewTitle.setText(strDialogTitle);
		}
		textViewTitle.setGravity(Gravity.CENTER);
		textViewBody.setText(strDialogBody);
		
		leftTextView.setText(strDialogLeftBtn);
		
		leftTextView.setOnClickListener(this);
		
		return view;
	}

	@Override
	protected void initDlgSizeForPad() {
		int nWidth = 0;
		int nHeight = 0;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		float density = dm.density;
		nWidth = dm.widthPixels;
		nHeight = dm.heightPixels;
		// Pad width is the screen width less 10 dp, then halved, so the dialog spans under half
		// the screen.
		int marginWidth = Utils.dip2px(density,10);
		nWidth = (nWidth - marginWidth) / 2;

		nHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		setFragmentSize(nWidth,nHeight);
	}
	
	@Override
	protected void initDlgSizeForPhone() {
		int nWidth = 0;
		int nHeight = 0;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		float density = dm.density;
		nWidth = dm.widthPixels;
		nHeight = dm.heightPixels;
		// Phone width is the full screen width less a 60-dp margin.
		int marginWidth = Utils.dip2px(density,60);

		nWidth = nWidth - marginWidth;
		nHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		setFragmentSize(nWidth,nHeight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftTextView:
			// Dismisses before posting, so the handler receives what=1 only after dismiss has been
			// requested; with no handler, the click only closes the dialog.
			dismiss();
			if (callBackHandler != null) {
				Message msg = callBackHandler.obtainMessage(1);
				callBackHandler.sendMessage(msg);
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void disAbleBnt() {
		
	}
	@Override
	protected void ableBnt() {
	
		
	}
}
