/*
 * A dialog that asks for a display name, with its labels from LanguagePreferences and
 * Utils_DEL.setMemoEditTextFilter applied to the input with 20. It returns no result itself. Each
 * closing button writes an id string to Preferences through setButtonId, and getEditTextString
 * exposes the typed text. OK closes the dialog only when the text has at least six characters;
 * otherwise it shows a localized toast and stays open.
 */
package com.meltavia.tasklabels.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.common.Utils_DEL;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;

public class DisplayNameDialog extends Dialog implements View.OnClickListener{
	Preferences pref;
	private EditText etDisplayName;
	private Button btnCancel;
	private Button btnOk;
	InputMethodManager imm;
	Context context;
	EditText etContent;
	public DisplayNameDialog(Context context,int theme){
		super(context,theme);
		// The layout must be set before initView and the findViewById calls below, which look up
		// its views.
		setContentView(R.layout.displayname);
		// Back-key cancellation is disabled, so only the two buttons below close the dialog.
		setCancelable(false);
		initView();
		pref = Preferences.getInstacne();
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.context = context;
		etDisplayName = (EditText) findViewById(R.id.et_displayname);
		etDisplayName.setOnClickListener(this);
		Utils_DEL.setMemoEditTextFilter(context, etDisplayName, 20);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.btnOK);
		btnOk.setOnClickListener(this);
	}
	/**
	 * Returns the current text, which may be empty.
	 */
	public String getEditTextString(){
		return etDisplayName.getText().toString();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			pref.setButtonId("displayNameCancel");
			// The soft keyboard is hidden before dismissing so that it does not stay on screen
			// after the dialog's window closes.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(btnCancel.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			dismiss();
			break;
		case R.id.btnOK:
			// With fewer than six characters, no button id is recorded and the dialog stays open.
			if(etDisplayName.getText().toString().length()<6){
				String text = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_msg_displayname_length");
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}else{
				pref.setButtonId("displayNameOK");
				if (imm.isActive()) {
					if(etDisplayName!=null){
						imm.hideSoftInputFromWindow(etDisplayName.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				dismiss();
			}
		}
	}
	/**
	 * Takes its strings from the dialog's own getContext(), since the context field is not yet
	 * assigned when the constructor calls this.
	 */
	private void initView(){
		String strTitle = LanguagePreferences.getInstanse(getContext()).getPreferenceStringValue("dis_v_title");
		String strTips = LanguagePreferences.getInstanse(getContext()).getPreferenceStringValue("dis_v_subtitle");
		String strDisplayname = LanguagePreferences.getInstanse(getContext()).getPreferenceStringValue("dis_v_placeholder");
		String strCancel = LanguagePreferences.getInstanse(getContext()).getPreferenceStringValue("pub_btn_nor_cancel");
		String strOkay = LanguagePreferences.getInstanse(getContext()).getPreferenceStringValue("pub_btn_nor_ok");

		((TextView) findViewById(R.id.tvTitle)).setText(strTitle);
		((TextView) findViewById(R.id.tvTip)).setText(strTips);
		((TextView) findViewById(R.id.tv_displayname)).setText(strDisplayname);
		((Button) findViewById(R.id.btnCancel)).setText(strCancel);
		((Button) findViewById(R.id.btnOK)).setText(strOkay);
	}
}
