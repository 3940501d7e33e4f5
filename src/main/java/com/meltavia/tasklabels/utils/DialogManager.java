/*
 * Tracks the most recently built dialog in one static field. Each factory method first dismisses
 * that dialog if it is showing, then builds a new cancelable dialog from a layout and routes its
 * cancel button and cancel events back to hideDialog. The dialog is returned unshown for the
 * caller to show. The memo dialog also fills its title, tips, hint and share button with strings
 * from LanguagePreferences.
 */
package com.meltavia.tasklabels.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.app.TaskLabelsApp;

public class DialogManager {

	/**
	 * Shared by every factory method and listener, so it holds only the last dialog built.
	 */
	private static Dialog mDialog = null;
	public static void hideDialog() {
		// Only a showing dialog is dismissed and cleared; one that was built but never shown stays
		// referenced until the next factory call replaces it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	private static View.OnClickListener cancelClickListener() {
		View.OnClickListener cancelClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideDialog();
			}
			
		};
		return cancelClickListener;
	}
	

	private static DialogInterface.OnCancelListener cancelListener() {
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// hideDialog clears the field only while the dialog still reports showing. The
				// identity check below also clears it when the cancel has already taken the dialog
				// down, without touching a newer dialog stored since.
				hideDialog();
				if (mDialog == dialog)
					mDialog = null;
			}
			
		};
		return cancelListener;
	}
	
	public static Dialog getSearchFilterLabelsDialog(Context context){
	   hideDialog();
	   mDialog = new Dialog(context);
	   mDialog.setCancelable(true);
	   // Tapping outside cancels the dialog, so the cancel listener set below also runs in that
	   // case.
	   mDialog.setCanceledOnTouchOutside(true);
	   mDialog.setContentView(R.layout.search_filterlabels_selected);
	   // The layout must contain this button, or the listener call below throws.
	   Button labelsSearchCancel = (Button)mDialog.findViewById(R.id.labelsSearchCancel);
	   labelsSearchCancel.setOnClickListener(cancelClickListener());
	   mDialog.setOnCancelListener(cancelListener());
	   return  mDialog;
	}
	
	public static Dialog getMemoDialong(Context context){
		hideDialog();
		mDialog = new  Dialog(context, R.style.FullHeightDialog);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(R.layout.shared_memo_dialong);
		initView(mDialog, context);
		mDialog.setOnCancelListener(cancelListener());
		return mDialog;
	}
	
	
	public static Dialog getEditGroupPage(Context context, String title){
	   hideDialog();
	   mDialog = new Dialog(context, R.style.FullHeightDialog);
	   mDialog.setCancelable(true);
	   mDialog.setCanceledOnTouchOutside(true);
	   mDialog.setContentView(R.layout.dialog_edit_group);
	   TextView cancelBtn = (TextView)mDialog.findViewById(R.id.cancelBtn);
	   cancelBtn.setOnClickListener(cancelClickListener());
	   TextView titleText = (TextView) mDialog.findViewById(R.id.titleText);
	   // A null title keeps whatever text the layout defines.
	   if (title != null)
		   titleText.setText(title);
	   mDialog.setOnCancelListener(cancelListener());
	   return mDialog;
	}
	
	
	
	/**
	 * The parameter shadows the static field, so the views of the passed dialog are filled.
	 */
	private static void initView(Dialog mDialog,Context context) {
		final String strTitle = LanguagePreferences.getInstanse(context).getPreferenceStringValue("in_meo_ttv_nor_title");
		final String strDes = LanguagePreferences.getInstanse(context).getPreferenceStringValue("in_meo_ttv_nor_dsp");
		final String strContent = LanguagePreferences.getInstanse(context).getPreferenceStringValue("in_meo_ttf_nor_meo");
		final String strNote = LanguagePreferences.getInstanse(context).getPreferenceStringValue("in_meo_ttv_nor_note");
		final String btnShare = LanguagePreferences.getInstanse(context).getPreferenceStringValue("in_meo_btn_nor_shrlb");
		((TextView) mDialog.findViewById(com.facebook.R.id.title)).setText(strTitle);
		((TextView) mDialog.findViewById(R.id.inputTip)).setText(strDes);
		((TextView) mDialog.findViewById(R.id.memoInput)).setHint(Utils.getSpanString(strContent));
		((TextView) mDialog.findViewById(R.id.memoInput)).setHintTextColor(TaskLabelsApp.getAppContext().getResources().getColor(R.color.new_defaut_text_color));
		((TextView) mDialog.findViewById(R.id.shareTip)).setText(strNote);
		((Button) mDialog.findViewById(R.id.shareLabelBtn)).setText(btnShare);
	}
	
}
