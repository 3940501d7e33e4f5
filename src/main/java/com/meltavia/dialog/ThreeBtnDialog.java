/*
 * Shows a three-button choice dialog. setTextInfo stores the title, body, three labels and a
 * Handler, and onCreateView copies them into dialog_three_btn. A click dismisses the dialog and
 * posts the chosen index to the Handler. The strings are read only in onCreateView, so setTextInfo
 * must be called before the dialog is shown. Height always wraps the content.
 */
package com.meltavia.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.utils.Utils;

public class ThreeBtnDialog extends BaseDialogFragment implements
		View.OnClickListener {
	private String strDialogTitle;
	private String strDialogBody;
	private String strDialogLeftBtn;
	private String strDialogMiddleBtn;
	private String strDialogRightBtn;
	/**
	 * Receives what=0, 1 or 2 for the left, middle and right buttons; it may be null, in which
	 * case clicks only dismiss the dialog.
	 */
	private Handler callBackHandler;

	@Override
	protected void initDlgSizeForPad() {
		int nWidth = 0;
		int nHeight = 0;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		float density = dm.density;
		nWidth = dm.widthPixels;
		nHeight = dm.heightPixels;
		int marginWidth = Utils.dip2px(density,10);

		nWidth = (nWidth - marginWidth) / 2; // 屏宽的一半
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
		int marginWidth = Utils.dip2px(density,60);

		// Phone width is the screen pixels less a 60-dp margin.
		nWidth = nWidth - marginWidth;
		nHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		setFragmentSize(nWidth,nHeight);
	}

	@Override
	protected boolean isSupportCancelOnTouchOutside() {
		return true;
	}

	/**
	 * Must be called before onCreateView; later calls don't update a view that is already shown.
	 */
	public void setTextInfo(String strTitle, String strBody, String strLeftBtn,
			String strMiddleBtn, String strRightBtn, Handler callback) {
		this.strDialogTitle = strTitle;
		this.strDialogBody = strBody;
		this.strDialogLeftBtn = strLeftBtn;
		this.strDialogMiddleBtn = strMiddleBtn;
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
		View view = inflater.inflate(R.layout.dialog_three_btn, null);
		TextView textViewTitle = (TextView) view.findViewById(R.id.tvTitle);

		TextView textViewBody = (TextView) view.findViewById(R.id.tvContent);
		TextView leftTextView = (TextView) view
				.findViewById(R.id.leftTextView);
		
		TextView middleTextView = (TextView) view
				.findViewById(R.id.middleTextView);
		
		TextView rightTextView = (TextView) view
				.findViewById(R.id.rightTextView);
		// A null or empty title hides the title view, whereas OneBtnsDialog hides it only on null.
		if ((strDialogTitle == null) || strDialogTitle.equals("")) {
			textViewTitle.setVisibility(View.GONE);
		} else {
			textViewTitle.setText(strDialogTitle);
		}
		textViewBody.setText(strDialogBody);
		
		leftTextView.setText(strDialogLeftBtn);
		middleTextView.setText(strDialogMiddleBtn);
		rightTextView.setText(strDialogRightBtn);

		leftTextView.setOnClickListener(this);
		middleTextView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Message msg;
		switch (v.getId()) {
		case R.id.leftTextView:
			// Each case dismisses first and then posts its index, so the handler's message arrives
			// after dismiss has been requested.
			dismiss();
			if (callBackHandler != null) {
				msg = callBackHandler.obtainMessage(0);
				callBackHandler.sendMessage(msg);
			}
			break;

		case R.id.middleTextView:
			dismiss();
			if (callBackHandler != null) {
				msg = callBackHandler.obtainMessage(1);
				callBackHandler.sendMessage(msg);
			}
			break;

		case R.id.rightTextView:
			dismiss();
			if (callBackHandler != null) {
				msg = callBackHandler.obtainMessage(2);
				callBackHandler.sendMessage(msg);
			}
			break;

		default:
			// Clicks from any other view are ignored.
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
