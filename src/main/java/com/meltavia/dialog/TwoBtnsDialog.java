/*
 * Shows a title, a body and two text buttons set by setTextInfo, sized by width for pad or phone.
 * A button click dismisses the dialog and then posts its message to the callback handler, so the
 * handler runs after dismissal. A touch outside cancels without any message.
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

/**
 * Two-button dialog. It reports the clicked button to the callback as message what 0 for left and
 * 2 for right.
 */
public class TwoBtnsDialog extends BaseDialogFragment implements
		View.OnClickListener {
	private String strDialogTitle;
	private String strDialogBody;
	private String strDialogLeftBtn;
	private String strDialogRightBtn;
	private Handler callBackHandler;

	/**
	 * Pad width is half the screen after a 10 dp margin from Utils.dip2px: 1600 px with a 20 px
	 * margin gives (1600 - 20) / 2 = 790.
	 */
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

		nWidth = (nWidth - marginWidth) / 2;
		// Height always wraps the content; the screen height read above is replaced.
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
		// Phone width is the screen minus a 60 dp margin: 1080 px with a 180 px margin gives 900.
		int marginWidth = Utils.dip2px(density,60);

		nWidth = nWidth - marginWidth;
		nHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		setFragmentSize(nWidth,nHeight);
	}

	@Override
	protected boolean isSupportCancelOnTouchOutside() {
		// Cancelling by an outside touch sends nothing to the callback.
		return true;
	}

	/**
	 * Call before the dialog is shown, because onCreateView reads these fields. A null callback
	 * makes both buttons only dismiss.
	 */
	public void setTextInfo(String strTitle, String strBody, String strLeftBtn,
			String strRightBtn, Handler callback) {
		this.strDialogTitle = strTitle;
		this.strDialogBody = strBody;
		this.strDialogLeftBtn = strLeftBtn;
		this.strDialogRightBtn = strRightBtn;
		this.callBackHandler = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No window title; the title, if any, is shown by tvTitle.
		setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// With a null root the layout's own layout_width and layout_height are not applied; the
		// size comes from setFragmentSize.
		View view = inflater.inflate(R.layout.dialog_two_btn, null);
		TextView textViewTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView textViewBody = (TextView) view.findViewById(R.id.tvContent);
		TextView leftTextView = (TextView) view.findViewById(R.id.leftTextView);
		TextView rightTextView = (TextView) view.findViewById(R.id.rightTextView);
		// GONE rather than blank, so an absent title takes no room.
		if ((strDialogTitle == null) || strDialogTitle.equals("")) {
			textViewTitle.setVisibility(View.GONE);
		} else {
			textViewTitle.setText(strDialogTitle);
		}
		textViewBody.setText(strDialogBody);

		leftTextView.setText(strDialogLeftBtn);
		rightTextView.setText(strDialogRightBtn);

		leftTextView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Message msg;
		switch (v.getId()) {
		case R.id.leftTextView:
			// sendMessage only queues the message, so the handler sees it after this click
			// returns.
			dismiss();
			if (callBackHandler != null) {
				msg = callBackHandler.obtainMessage(0);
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
			break;
		}
	}
	/**
	 * Empty, so the base class's calls to disable or enable the buttons change nothing here.
	 */
	@Override
	protected void disAbleBnt() {

	}
	@Override
	protected void ableBnt() {

	}
}
