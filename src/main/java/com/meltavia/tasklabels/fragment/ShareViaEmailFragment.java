/*
 * Shows an email form that shares HTML passed in the fragment arguments: a recipient field, a
 * subject and body prefilled from localized strings, and a WebView preview of that HTML. The
 * toolbar's send button first runs checkEmail, which splits and validates the recipients into
 * address and sets canSend; only then does sendEmail post token, recipients, subject, body and
 * HTML to the sync server on a background thread. The response is handled back on the UI thread,
 * where a success or failure dialog is shown. The dialog's handler closes the screen.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.commom.membership.ServerConnection;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.JsonAnalyze2;
import com.minetia.tasklabels.utils.ServerInfo;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareViaEmailFragment extends CustomToolBarFragment {

	private TextView tvTo;
	private TextView tvSubject;
	private TextView tvContent;
	private TextView tvCancel;
	private TextView tvSend;
	private EditText etTo;
	private EditText etSubject;
	private EditText etContent;
	private WebView emWebView;
	/**
	 * Comes from the "html" argument; it is shown in the preview and also sent in the request
	 * body.
	 */
	private String html;
	private String userName;
	private String email;
	/**
	 * Filled and trimmed by checkEmail; sendEmail's background thread reads it, so validation must
	 * come first.
	 */
	private String[] address;
	private TaskLabelsApp taskLables;
	private String TAG;
	/**
	 * Every call to checkEmail sets this flag, to true only when each recipient matches the
	 * pattern.
	 */
	private boolean canSend;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_share_via_email;
	}

	/**
	 * Passed to both the success and failure dialogs; any message it receives calls goBack, so the
	 * screen closes after either outcome.
	 */
	private Handler emialHanler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			goBack();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		taskLables = (TaskLabelsApp) getActivity()
				.getApplicationContext();

		userName = Preferences.getInstacne().getUsername();
		email = Preferences.getInstacne().getEmail();

		// Requires arguments with an "html" entry; showWebView and sendEmail both use this value.
		html = getArguments().getString("html");

	}

	@Override
	public void onStart() {
		super.onStart();
		// On phones the cancel and send texts are relabeled from localized strings, looking the
		// views up by the same string resource ids given to createViewInfo below.
		if (!Utils.isTabletDevice()) {
			((TextView) findViewById(R.string.pub_btn_nor_cancel))
					.setText(LanguagePreferences.getInstanse(getActivity())
							.getPreferenceStringValue("pub_btn_nor_cancel"));
			((TextView) findViewById(R.string.eml_lb_btn_nor_send))
					.setText(LanguagePreferences.getInstanse(getActivity())
							.getPreferenceStringValue("eml_lb_btn_nor_send"));

		}
	}

	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_title");
		return title;
	}

	public boolean isShowBackButton() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Cancel leaves the screen without sending anything.
		arrList.add(createViewInfo(0, R.string.pub_btn_nor_cancel,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				}));
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		arrList.add(createViewInfo(0, R.string.eml_lb_btn_nor_send,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// checkEmail parses the To field into address and decides canSend;
						// sendEmail depends on both.
						checkEmail();
						if (canSend) {
							sendEmail();
							// Cleared after each send, so the next tap has to pass validation
							// again.
							canSend=false;
						}
					}
				}));
		return arrList;
	}

	private void initView(View view) {
		etTo = (EditText) view.findViewById(R.id.etTo);
		etSubject = (EditText) view.findViewById(R.id.etSubject);
		etContent = (EditText) view.findViewById(R.id.etContent);
		emWebView = (WebView) view.findViewById(R.id.emWebView);
		// showWebView runs at the end of initView and sets NARROW_COLUMNS afterwards, so that is
		// the layout algorithm left in place.
		emWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		emWebView.getSettings().setLoadWithOverviewMode(true);
		tvTo = (TextView) view.findViewById(R.id.tvTo);
		tvSubject = (TextView) view.findViewById(R.id.tvSubject);
		tvContent = (TextView) view.findViewById(R.id.tvContent);

		String defaultContent = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_email_sharelabel_body");

		// Fills a format specifier in the localized body with the username, e.g. "Shared by %s"
		// with "Ann" gives "Shared by Ann".
		defaultContent = String.format(defaultContent, userName);
		etContent.setText(defaultContent);

		String delaultSubject = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_email_sharelabel_subject");
		etSubject.setText(delaultSubject);

		String strSubject = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_sbj");
		String strContent = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_ctt");
		String strTo = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_to");

		tvTo.setText(strTo);
		tvSubject.setText(strSubject);
		tvContent.setText(strContent);

		showWebView();
		// The argument is ignored by the setTitle override below, which reads the title key again.
		setTitle(getTitle());

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		emWebView.getSettings().setJavaScriptEnabled(true);
		emWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links tapped inside the preview load in this same WebView; returning true tells
				// the WebView the URL was handled here.
				view.loadUrl(url);
				return true;
			}
		});
		// Loaded with no base URL, so only the HTML string itself is rendered.
		emWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		emWebView.getSettings().setUseWideViewPort(true);
		emWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	protected void initFilterForUpdateUI() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	/**
	 * The loading dialog's cancel listener only dismisses it; the request thread keeps running and
	 * its result is still handled.
	 */
	private void sendEmail() {
		((BaseActivity) getActivity()).showLoadingDialog(null,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
		new Thread(new Runnable() {

			@Override
			public void run() {
				String token = Preferences.getInstacne().getToken();
				Log.v(TAG, "sendMail----->token obtained");
				String url = Preferences.getInstacne().getSyncURL()
						+ getString(R.string.send_email_url);
				String subject = etSubject.getText().toString();
				String content = etContent.getText().toString();
				// The body bundles token, validated recipients, edited subject and content, and
				// the original HTML, and is posted as JSON to the sync URL plus the send path.
				String data = ServerInfo.getSendEmailParameters(token, address,
						subject, content, html);
				ServerConnection serverConnection = new ServerConnection();
				final String sending = serverConnection.connect(url, data,
						"POST", "json");

				Log.e("email url", "url:" + url);
				// If the fragment is detached by the time the server answers, getActivity is null
				// and the result is dropped without any dialog.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Map<String, String> hashMap = new HashMap<String, String>();
							((BaseActivity) getActivity()).hideLoadingDialog();
							Log.v(TAG, "sendEmail:jsonReader" + sending);
							// This sentinel from ServerConnection means no response; only a toast
							// is shown and the screen stays open so the user can retry.
							if (sending.equals("connection-error")) {

								String netError = ((BaseActivity) getActivity())
										.getLanguageValue(
												"pub_CheckConnection_title");
								Toast.makeText(getActivity(), netError,
										Toast.LENGTH_LONG).show();
							} else {

								hashMap = JsonAnalyze2.getErrorData(sending);

								Log.v(TAG, String.valueOf(hashMap));
								// A null parse result counts as failure; only "success" leads to
								// emailSuccess, and each other code, logged or not, ends in
								// emailFailed.
								if (hashMap == null) {
									emailFailed();
								} else if (hashMap.get("errorCode").equals(
										"success")) {

									emailSuccess();
								} else if (hashMap.get("errorCode").equals(
										"GB2403201")) {
									Log.i(TAG,
											"GB2403201----->Server error.");
									emailFailed();
								} else if (hashMap.get("errorCode").equals(
										"GB0103218")) {
									Log.i(TAG,
											"GB0103218----->Enter at least 1 and at most 100 email recipients.");
									emailFailed();
								} else if (hashMap.get("errorCode").equals(
										"GB0103219")) {

									Log.i(TAG,
											"GB0103219----->The email subject must be between 4-200 characters.");
									emailFailed();
								} else if (hashMap.get("errorCode").equals(
										"GB0103220")) {
									Log.i(TAG,
											"GB0103220-----> The email content must be between 4-100000 characters.");
									emailFailed();
								} else if (hashMap.get("errorCode").equals(
										"GB2405101")) {
									emailFailed();
								} else {

									emailFailed();
								}
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Shows the localized success message with an OK button; emialHanler then closes the screen.
	 */
	public void emailSuccess() {

		String content = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_msg_email_send_success");

		String ok = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_btn_nor_ok");
		((BaseActivity) getActivity()).showPublicDialog(null, content, ok,
				null, emialHanler);

	}

	/**
	 * Same dialog as emailSuccess with the failure message; it also closes the screen afterwards.
	 */
	public void emailFailed() {

		String content = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_email_send_failed");

		String ok = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_btn_nor_ok");
		((BaseActivity) getActivity()).showPublicDialog(null, content, ok,
				null, emialHanler);

	}

	public void checkEmail() {
		String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex = Pattern.compile(check);
		// Separators (ASCII and full-width punctuation) between recipient addresses
		String regEx = "[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		address = etTo.getText().toString().split(regEx);
		String text = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue(
						"pub_email_sharelabel_email_incorrect");
		// Zero entries happen when the field holds only separators, e.g. ";;", because split drops
		// trailing empty strings; an empty field gives one empty string, which fails the pattern
		// below.
		if (address.length == 0) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
			canSend = false;

		} else {
			boolean isCorrectMail = true;
			for (int i = 0; i < address.length; i++) {
				address[i] = address[i].trim();
				Matcher matcher = regex.matcher(address[i]);
				isCorrectMail = matcher.matches();
				// Stops at the first bad address with one toast, leaving canSend false.
				if (!isCorrectMail) {
					canSend = false;
					Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			if (isCorrectMail) {
				canSend = true;
			}
		}
	}

	@Override
	public boolean refreshUIview() {
		super.refreshUIview();

		return true;
	}

	@Override
	public void setTitle(String strTitle) {
		// The passed title is ignored; the localized title key is always used.
		String title = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_title");
		super.setTitle(title);

	}
	@Override
	protected void disAbleBnt() {
		
	}
	@Override
	protected void ableBnt() {
		
	}
}
