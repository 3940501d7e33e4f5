/*
 * Asks the user to rate the app. onCreateView fills dialog_rating with localized strings and the
 * app name, and onClick handles the three buttons. Rate opens the app's store page, no-thanks
 * calls RateUtil.hasRate, and remind-later only closes the dialog, so only the first two reach
 * RateUtil. Width comes from the pad or phone sizing hook, and height wraps the content.
 */
package com.meltavia.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minetia.core.util.ApplicationUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.RateUtil;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.utils.Utils;

/**
 * 评分对话框
 */
public class RateDialog extends BaseDialogFragment implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		// Being cancelable, the dialog closes on the back key just like remind-later, without
		// calling RateUtil.
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_rating, null);
		Button btnRate = (Button) view.findViewById(R.id.btnRate);
		Button btnRemind = (Button) view.findViewById(R.id.btnRemind);
		Button btnCannle = (Button) view.findViewById(R.id.cancel);
		
		btnRate.setOnClickListener(this);
		btnRemind.setOnClickListener(this);
		btnCannle.setOnClickListener(this);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		
		LanguagePreferences lagPrefer = LanguagePreferences.getInstanse(this.getActivity().getApplicationContext());
		
		String title = lagPrefer.getPreferenceStringValue("pub_title_rate");
		String msg = lagPrefer.getPreferenceStringValue("pub_msg_rate");
		String strAppName = ApplicationUtil.getAppName(this.getActivity().getApplicationContext());
		// The localized strings act as format patterns with the app name as their argument; a
		// pattern with no placeholder ignores the extra argument, and the rate button reuses the
		// title pattern.
		tvTitle.setText(String.format(title, strAppName));
		tvContent.setText(String.format(msg, strAppName));
		btnRate.setText(String.format(title, strAppName));
		btnRemind.setText(lagPrefer.getPreferenceStringValue("pub_btn_nor_reminderlater"));
        btnCannle.setText(lagPrefer.getPreferenceStringValue("pub_btn_nor_nothanks"));

		return view;
	}

	@Override
	public void onClick(View v) {
		// the cases fall through on purpose: rating also marks as rated, and every button dismisses
		switch(v.getId()){
		case R.id.btnRate:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(String.format("market://details?id=%s",this.getActivity().getPackageName())));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		case R.id.cancel:
			RateUtil.hasRate(this.getActivity().getApplicationContext());
		case R.id.btnRemind:
			this.dismiss();
		}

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
		// Pad width is the screen less 10 dp, then halved; the phone hook below uses the whole
		// screen less the same 10 dp.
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
		int marginWidth = Utils.dip2px(density,10);
		nWidth = nWidth - marginWidth;
		nHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		setFragmentSize(nWidth,nHeight);
	}

	/**
	 * Both hooks are empty, so no button state changes here.
	 */
	@Override
	protected void disAbleBnt() {
		
	}
	@Override
	protected void ableBnt() {
		
		
	}
}
