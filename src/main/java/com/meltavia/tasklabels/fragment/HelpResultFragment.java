/*
 * Shows one help topic from the app's bundled HTML assets in a WebView inside the custom toolbar
 * fragment. During onCreateView, initView sets up the WebView client and JavaScript, then loads
 * the address returned by getPath. getPath reads the topic held in HelpFragment.enType and, as a
 * side effect, fills both the url and title fields. getHtmlPath picks the Chinese or English asset
 * folder from Preferences. The toolbar gets a single back entry, and the fragment is placed as a
 * popup on pads and as a standalone screen on phones.
 */
package com.meltavia.tasklabels.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class HelpResultFragment extends CustomToolBarFragment {
	private WebView webView;
	/**
	 * Written only by getPath. It stays null until getPath runs, and also when enType matches none
	 * of its cases.
	 */
	private String                       url                        = null;
	/**
	 * Set alongside url in getPath from a LanguagePreferences key and returned by getTitle, so the
	 * title is null until getPath has run.
	 */
	private String 						 title						= null;
	private ProgressDialog progressDialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		// Must follow super.onCreateView, because initView looks up the title and WebView inside
		// the view that call returns.
		initView(view);
		return view;
	};
	@Override
	public void onStart() {
		refreshUIview();
		((TextView) findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		super.onStart();
	};

	@Override
	public boolean isShowTopCorner() {
		// True only on devices that Utils reports as tablets; isShowBottomCorner below follows the
		// same rule.
		return Utils.isTabletDevice();
	}

	@Override
	public boolean isShowBottomCorner() {
		return Utils.isTabletDevice();
	}

	private void initView(View view) {
		TextView tvTitle= (TextView) view.findViewById(R.id.custom_top_tool_bar_relativelayout_title_id);
		tvTitle.setTextSize(18);
		webView = (WebView) view.findViewById(R.id.webViewManaingTask);
		// The client keeps link navigation inside this WebView, reports load errors to the user
		// and asks the user about SSL errors.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接时还是在原来的WebView里生效
				view.loadUrl(url);
				// Returning true marks the navigation as handled here, so the explicit loadUrl
				// above is the only load for the clicked link.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Reports the failure as a long toast joining the numeric WebView error code and
				// its description, for example "ErrorCode:-2 " followed by the text.
				Toast.makeText(getActivity(), "ErrorCode:" + errorCode+ " " + description, Toast.LENGTH_LONG).show();
			}

			// The load waits on the handler until a button is pressed. Both OK and Cancel
			// call cancel. The button and message texts are read from PreferencesWrapper keys.
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                      String  continueStr = PreferencesWrapper.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
                      String cancel = PreferencesWrapper.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_cancel");
                      String message = PreferencesWrapper.getInstanse(getActivity()).getPreferenceStringValue("pub_txt_license");
                      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                      builder.setMessage(message);
                      builder.setPositiveButton(continueStr, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									 handler.cancel();
								}
							});
                      builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									handler.cancel();
								}
							});
                      AlertDialog dialog = builder.create();
                      dialog.show();
         }
	
		});
		// Enabled before the first loadUrl, so scripts in the help page already run on its initial
		// load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl( getPath());
		Log.v("ManaingTaskFragment", "initView finish");
	}

	@Override
	public void leftChangle(boolean isOpen) {

	}

	@Override
	protected void initFilterForUpdateUI() {
	}

	public String getHtmlPath(String name){
		String  url;

		// Example: for name "syncing", a true result gives syncing.html under the help_zh asset
		// folder, and false gives the same file under help_en.
		if(Preferences.getInstacne().isBijiBaoApp()){
			url = String.format("file:///android_asset/help_zh/%s.html", name);
			}else{
			url = String.format("file:///android_asset/help_en/%s.html", name);
	
				}
		return url;
	}
	public String getPath(){
		Preferences.getInstacne().isBijiBaoApp();
		// Each case maps a topic to an asset page name and a language key for the title. Support,
		// for example, pairs support_feedback with hp_btn_nor_cyrt.
		switch (HelpFragment.enType) {
		case Getting_started:
			url = getHtmlPath("getting_started");		
			title = LanguagePreferences.getInstanse(
					getActivity()).getPreferenceStringValue("hp_btn_1");
			break;
		case Syncing:
			url = getHtmlPath("syncing");
			title = LanguagePreferences.getInstanse(
					getActivity()).getPreferenceStringValue("hp_btn_2");
			break;
		case More_tools:
			url = getHtmlPath("more_tools");
			title = LanguagePreferences.getInstanse(
					getActivity()).getPreferenceStringValue("hp_btn_3");
			break;
		case About:
			url = getHtmlPath("about");
			title = LanguagePreferences.getInstanse(
					getActivity()).getPreferenceStringValue("hp_btn_6");
			break;
		case CopyRight:
			url = getHtmlPath("copyright");
			title = LanguagePreferences.getInstanse(
					getActivity()).getPreferenceStringValue("hp_btn_7");
			break;
		case Support:
			url = getHtmlPath("support_feedback");
			title = LanguagePreferences.getInstanse(
					getActivity()).getPreferenceStringValue("hp_btn_nor_cyrt");
			break;
		// Any other topic leaves url and title as they were, so the first call returns null.
		default:
			break;
		}
		return url;
	}
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Only a back entry is shown on the left, built by the base class helper.
		arrList.add(createBackTextViewInfo());
		return arrList;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.managing_tasks_fragment;
	}

	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		// Always reports success, whatever the base refresh did.
		return true;
	}

	@Override
	protected void disAbleBnt() {

	}

	@Override
	protected void ableBnt() {

	}

}
