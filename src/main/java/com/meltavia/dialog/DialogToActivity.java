/*
 * A dialog that shows one text message with a close button and sizes itself to the screen width
 * minus 40dp. The text is passed to the constructor and written into the layout by init, which
 * every constructor except the single-argument one calls.
 */
package com.meltavia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minetia.tasklabels.R;

public class DialogToActivity extends Dialog {

	private String content;

	public DialogToActivity(Context context) {
		super(context);
	}

	/**
	 * The content is assigned before init runs, because init copies it into the TextView straight
	 * away.
	 */
	public DialogToActivity(Context context, int theme, String content) {
		super(context, theme);
		this.content = content; 
		init(context, theme);
	}

	/**
	 * No content is given here, so init passes a null content to setText.
	 */
	public DialogToActivity(Context context, int theme) {
		super(context, theme);
		init(context, theme);
	}

	public void init(Context context, int theme) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.exception_dialog_layout, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(content);
		Button btnClose = (Button) view.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogToActivity.this.dismiss();
			}
		});
		setContentView(view);

		// dialog width: screen width minus 40dp
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = dm.widthPixels;
		// The layout params are read only after setContentView has attached the view; a view
		// inflated with a null root has none before that. The cast assumes the window's content
		// parent produces FrameLayout params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
				.getLayoutParams();

		// With density 2.0 and a 1080px wide screen, the width is 1080 - 80 = 1000px.
		lp.width = (int) (screenWidth - 40 * density);
		view.setLayoutParams(lp);

	}

}
