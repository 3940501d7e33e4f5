/*
 * Signs a user in to LinkedIn through OAuth 2 in an embedded WebView, then fetches the user's
 * profile and connections as XML and stores them through the inherited platform setters. login and
 * requestFriendList reuse a stored token when there is one; otherwise startLogin loads the
 * authorization page, shouldOverrideUrlLoading catches the redirect to callbackUrl, checks its
 * state against the random one from getCodeUrl, and exchanges the code for a token on a background
 * thread. Network calls run on plain threads and post TIMEOUT, ERROR or SUCCESS messages to
 * Handlers from buildHandler or buildTokenHandler, which turn them into listener callbacks and
 * dismiss the shared progress dialog. The WebView, both dialogs, the state and the loading flags
 * are instance fields shared by every call, so the redirect is always checked against the latest
 * getCodeUrl.
 */
package com.minetia.common.platforms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minetia.common.platforms.connected.GBHttpConnection;
import com.minetia.core.util.PreferencesWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GBLinkedIn extends GBPlatform {

	/**
	 * Message codes that worker threads post to the Handlers built here; both handlers switch on
	 * msg.what with these values.
	 */
	private static final int TIMEOUT = 1;
	private static final int ERROR = 2;
	private static final int SUCCESS = 3;
	private WebView webView;
	/**
	 * Redirect the WebView receives when the user denies access; it is matched with equals, so it
	 * must carry the exact current state, and getCodeUrl rebuilds it on each page load.
	 */
	private String cannelLoadUrl = "http://linkedin_oauth/success?error=access_denied&error_description=the+user+denied+your+request&state=minetia";

	/**
	 * Redirect URI sent, URL-encoded, in both the authorization and the token requests; any loaded
	 * URL that starts with it is treated as the OAuth result.
	 */
	private String callbackUrl = "http://linkedin_oauth/success";
	private String state = "minetia";
	private ProgressDialog dialog;
	/**
	 * loadingUrl and isError track the page being loaded so onPageFinished shows the login dialog
	 * only when that same URL finished with no error.
	 */
	private String loadingUrl = null;
	private boolean isError = false;

	private Dialog loginDialog;
	/**
	 * Listener of the latest startLogin call; the single WebViewClient reads this field, not a
	 * captured listener.
	 */
	private GBUserActionHandler webListener;

	@Override
	public String getTokenKey() {
		// For this class the key is "GBLinkedIn_token"; a subclass gets its own simple name as
		// prefix.
		return getClass().getSimpleName() + "_token";
	}

	private String getCodeUrl() {
		// 130 random bits written in base 32 give at most 26 characters (130 / 5 = 26).
		state = new BigInteger(130, new SecureRandom()).toString(32);
		cannelLoadUrl = callbackUrl + "?error=access_denied&error_description=the+user+denied+your+request&state=" + state;
		// Only the redirect URI is encoded below; state and client id are appended as they are.
		String url = "https://www.linkedin.com/uas/oauth2/authorization?response_type=code&state=" + state + "&client_id=" + getStrAppKey() + "&redirect_uri=";
		url += URLEncoder.encode(callbackUrl);
		Log.v(getClass().getSimpleName(), "login url:" + url);
		return url;
	}

	public void setCallbackUrl(String url) {
		callbackUrl = url;
		// getCodeUrl overwrites this cancel URL with the current state before every login page, so
		// this value holds only until the next startLogin.
		cannelLoadUrl = url + "?error=access_denied&error_description=the+user+denied+your+request&state=minetia";
	}

	private String getTokenUrl(String code) {
		// The code, client id and secret travel as query parameters, and redirect_uri must equal
		// the one sent with the authorization request, so callbackUrl must not change between the
		// two.
		String url = "https://www.linkedin.com/uas/oauth2/accessToken?grant_type=authorization_code&" + "code=" + code + "&client_id=" + getStrAppKey() + "&client_secret=" + getStrAppSecret() + "&redirect_uri=";
		url += URLEncoder.encode(callbackUrl);
		return url;
	}

	/**
	 * @param context
	 *            程序上下文
	 */
	public GBLinkedIn(Context context) {
		super(context);
	}

	@Override
	public PLATFORM_TYPE getPlatformType() {
		return PLATFORM_TYPE.EN_LINKIN_PLATFORM;
	}

	@Override
	public void save() {

	}

	@Override
	protected void read() {

	}

	@Override
	public void regist(GBUserActionHandler listener) {
		// Registering runs the same OAuth login.
		login(listener);
	}

	@Override
	public void login(final GBUserActionHandler listener) {
		// Shown before either branch; it is dismissed later by a handler or by the WebView
		// callbacks.
		showProDialog();
		try {
			final String token = getToken();
			// With no token, the wrapper turns web-login success into a friend-list fetch, so the
			// caller's onSuccess fires only after the connections are loaded.
			if (TextUtils.isEmpty(token)) {
				startLogin(new GBUserActionHandler() {

					@Override
					public void onSuccess(Object obj) {
						String token = getToken();
						getFriendListByToken(token, listener);
					}

					@Override
					public void onError(String strError) {
						listener.onError(strError);
					}

					@Override
					public void onTimeout() {
						listener.onTimeout();

					}

					@Override
					public void onCannel() {
						listener.onCannel();
					}
				});
			} else {
				// With a token, the profile fetch checks it; the Handler is created here so its
				// messages run on this thread's Looper, and on ERROR the token is cleared and web
				// login restarts.
				final Handler handler = buildTokenHandler(listener);
				new Thread() {
					public void run() {
						getUserInfoByToken(token, handler);
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception thrown while starting either path is reported as a timeout.
			listener.onTimeout();
		}

	}

	private Handler buildTokenHandler(final GBUserActionHandler listener) {
		Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TIMEOUT:
					if (dialog != null) {
						dialog.dismiss();
					}
					listener.onTimeout();
					break;
				case ERROR:
					// ERROR leaves the progress dialog up; onPageFinished or onReceivedError of
					// the new login page dismisses it, and the re-login reports to the same
					// listener.
					setToken(null);
					startLogin(listener);
					break;
				case SUCCESS:
					if (dialog != null) {
						dialog.dismiss();
					}
					listener.onSuccess(null);
					break;
				default:
					break;
				}
			}
		};
		return handler;
	}

	private void startLogin(final GBUserActionHandler listener) {
		newWebView(listener);
	}

	private void newWebView(final GBUserActionHandler listener) {
		// The WebView and its client are created once and then reused. The client reports to the
		// listener of the latest call, and every later call only loads a new authorization
		// URL.
		webListener = listener;
		if (webView == null) {
			webView = new WebView(getContext());
			WebSettings settings = webView.getSettings();
			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(false);
			settings.setJavaScriptEnabled(true);
			// Created only on the first call, so the client is bound to fields, not to any one
			// call's arguments.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.v(GBLinkedIn.this.getClass().getSimpleName(), "should loading url:" + url);
					Log.v("AAAAA", "shouldOverrideUrlLoading cannelLoadUrl : "+cannelLoadUrl);
					Log.v("AAAAA", "shouldOverrideUrlLoading callbackUrl : "+callbackUrl);
					// Returning true for both OAuth redirects keeps the WebView from loading the
					// callback host itself.
					if (url.equals(cannelLoadUrl)) {
						if (loginDialog != null) {
							loginDialog.dismiss();
						}
						webListener.onCannel();
					} else if (url.startsWith(callbackUrl)) {
						// For a callback ending "?code=AB12&state=xyz", indexOf("code=") + 5
						// points at 'A' and lastIndexOf("&state") stops before '&', giving code
						// "AB12"; the state is everything after the last "&state=", here "xyz".
						String code = url.substring(url.indexOf("code=") + 5, url.lastIndexOf("&state"));
						String returnedState = url.substring(url.lastIndexOf("&state=") + 7);
						if (loginDialog != null) {
							loginDialog.dismiss();
						}
						// A redirect whose state differs from the one generated for this page is
						// rejected and no token is requested.
						if (state.equals(returnedState)) {
							getTokenAndUserInfo(code, webListener);
						} else {
							webListener.onError("request failed");
						}
					} else {
						return super.shouldOverrideUrlLoading(view, url);
					}
					return true;

				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					Log.v("AAAAA", "onPageStarted url : "+url);
					Log.v("AAAAA", "onPageStarted loadingUrl : "+loadingUrl);
					// Only a new URL clears isError; a restart of the same URL keeps a recorded
					// failure.
					if (!url.equals(loadingUrl)) {
						loadingUrl = url;
						isError = false;
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Log.v("AAAAA", "onReceivedError failingUrl : "+failingUrl);
					Log.v("AAAAA", "onReceivedError loadingUrl : "+loadingUrl);
					// Failures for any URL other than the page being loaded are ignored.
					if (failingUrl.equals(loadingUrl)) {
						isError = true;
						// a failed host lookup is reported as a timeout
						if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
							webListener.onTimeout();
						} else {
							webListener.onError(description);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
						
						if (loginDialog != null) {
							loginDialog.dismiss();
						}
					}

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					Log.v("AAAAA", "onPageFinished url : "+url);
					Log.v("AAAAA", "onPageFinished loadingUrl : "+loadingUrl);
					// loadingUrl is cleared after every finish, so a repeated finish without a new
					// start cannot show the dialog twice.
					if (url.equals(loadingUrl) && !isError) {
						if (dialog != null) {
							dialog.dismiss();
						}
						showWebView();
					}
					loadingUrl = null;
				}
			});
		}
		webView.loadUrl(getCodeUrl());
	}

	private void showWebView() {
		Rect frame = new Rect();
		((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Built once around the shared WebView; later logins just show the same dialog again.
		if (loginDialog == null) {
			loginDialog = new Dialog(getContext());
			Window window = loginDialog.getWindow();
			// Window features must be requested before setContentView, which is why this comes
			// first.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
			// Height is the screen minus that top inset, e.g. 1920 - 72 = 1848 pixels.
			lp.height = getContext().getResources().getDisplayMetrics().heightPixels - frame.top;

			window.setAttributes(lp);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			ViewGroup.LayoutParams weblp = new ViewGroup.LayoutParams(lp.width, lp.height);
			loginDialog.setContentView(webView, weblp);
		}
		loginDialog.show();
	}

	private void getTokenAndUserInfo(final String code, final GBUserActionHandler listener) {
		showProDialog();
		// Built on the calling thread, here the WebViewClient's, so results return to it.
		final Handler handler = buildHandler(listener);
		new Thread() {
			public void run() {
				getTokenByHttp(handler, code);
			}
		}.start();

	}

	private void getTokenByHttp(Handler handler, String code) {
		String tokenUrl = getTokenUrl(code);
		GBHttpConnection connection = new GBHttpConnection(tokenUrl);
		// The token request is a POST with no body.
		if (connection.post("application/json", null, 10)) {
			getUserInfoByHttp(handler, connection.getHttpResponse());
		} else {
			// A TimeoutException becomes TIMEOUT; any other failure becomes ERROR, carrying the
			// exception message when one exists.
			if (connection.getE() instanceof TimeoutException) {
				Message msg = handler.obtainMessage(TIMEOUT);
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage(ERROR);
				if (connection.getE() != null) {
					msg.obj = connection.getE().getMessage();
				}
				handler.sendMessage(msg);
			}
		}
	}

	private void getUserInfoByHttp(Handler handler, String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A reply without access_token, such as a used or expired code, is reported as "code
			// has expired".
			if (jsonObject.has("access_token")) {
				String token = jsonObject.getString("access_token");
				// The token is stored before the profile fetch, so it is kept even if that fetch
				// then fails in this flow.
				setToken(token);
				getUserInfoByToken(token, handler);
			} else {
				Message msg = handler.obtainMessage(ERROR);
				msg.obj = "code has expired";
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage(ERROR);
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}

	}

	/**
	 * Runs on the caller's worker thread; a non-timeout failure sends ERROR with no obj, so
	 * onError may receive null.
	 */
	private void getUserInfoByToken(String token, final Handler handler) {
		GBHttpConnection connection = new GBHttpConnection(getUserInfoUrl(token));
		if (connection.get("text/xml", 10)) {
			Log.v(getClass().getSimpleName(), "userInfo xml:" + connection.getHttpResponse());
			saveUserInfoByXml(connection.getHttpResponse(), handler);
		} else {
			if (connection.getE() instanceof TimeoutException) {
				Message msg = handler.obtainMessage(TIMEOUT);
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage(ERROR);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void IsLogin(GBUserActionHandler listener) {
	}

	@Override
	public String getFriendAvaterUrlByThirdId(String id) {
		String strURL = null;
		if (id != null) {
			PreferencesWrapper pref = PreferencesWrapper.getInstanse(context.getApplicationContext());
			strURL = pref.getPreferenceStringValue(id, null);
			// A stored sentinel, compared ignoring case, counts as no avatar and yields null.
			if (strURL == null || strURL.equalsIgnoreCase(USER_HAVE_NO_AVATER_URL)) {
				strURL = null;
			}
		}
		return strURL;
	}

	private void saveUserAvatar(GBUserInfo userInfo) {
		String strPartId = userInfo.getThirdPartId();
		String strAvatarURL = userInfo.getAvatarURL();
		// Cached in preferences under the third-party id, the key getFriendAvaterUrlByThirdId
		// reads.
		if (strPartId != null && strAvatarURL != null) {
			PreferencesWrapper pref = PreferencesWrapper.getInstanse(context.getApplicationContext());
			pref.setPreferenceStringValue(userInfo.getThirdPartId(), userInfo.getAvatarURL());
		}
	}

	private List<GBUserInfo> getUserInfoByXml(String xml) {
		GBUserInfo userInfo = null;
		List<GBUserInfo> userList = null;
		InputStream inputStream = null;
		try {
			if (xml != null && !xml.trim().equals("")) {
				inputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			}

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created only at START_DOCUMENT, so a parse that fails before
					// that returns null.
					userList = new ArrayList<GBUserInfo>();
					break;
				case XmlPullParser.START_TAG:
					if ("person".equals(parser.getName())) {
						userInfo = new GBUserInfo();
						// Every person starts with the no-avatar sentinel, replaced only if a
						// picture-url element follows.
						userInfo.setAvatarURL(USER_HAVE_NO_AVATER_URL);
					} else if ("id".equals(parser.getName())) {
						userInfo.setThirdPartId(parser.nextText());
					} else if ("first-name".equals(parser.getName())) {
						userInfo.setUserName(parser.nextText());
					} else if ("last-name".equals(parser.getName())) {
						// Relies on first-name being read first; the names are joined with a
						// space, e.g. "Ada" and "Lovelace" give "Ada Lovelace".
						userInfo.setUserName(userInfo.getUserName() + " " + parser.nextText());
					} else if ("email".equals(parser.getName())) {
						userInfo.setEmail(parser.nextText());
					} else if ("picture-url".equals(parser.getName())) {
						userInfo.setAvatarURL(parser.nextText());
						// The cache write needs the id, so it happens only when id precedes
						// picture-url inside the person.
						saveUserAvatar(userInfo);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("person".equals(parser.getName())) {
						// A person is added only at its closing tag.
						userList.add(userInfo);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return userList;
	}

	private void saveUserInfoByXml(String xml, Handler handler) {
		// Any reply containing "<error>" is an API error; its message text comes from getErrorMsg.
		if (xml.contains("<error>")) {
			Message msg = handler.obtainMessage(ERROR);
			msg.obj = getErrorMsg(xml);
			handler.sendMessage(msg);
		} else {
			List<GBUserInfo> userInfoList = getUserInfoByXml(xml);
			if (userInfoList != null && userInfoList.size() > 0) {
				// The first person parsed is taken as the signed-in user.
				setUserInfo(userInfoList.get(0));
				save();
			}
			// SUCCESS is sent even when no person was parsed.
			Message msg = handler.obtainMessage(SUCCESS);
			handler.sendMessage(msg);
		}
	}

	private void getFriendsByXml(String xml, Handler handler) {
		Log.v(getClass().getSimpleName(), "xml:" + xml);
		if (xml.contains("<error>")) {
			Message msg = handler.obtainMessage(ERROR);
			msg.obj = getErrorMsg(xml);
			handler.sendMessage(msg);
		} else {
			List<GBUserInfo> userInfoList = getUserInfoByXml(xml);
			if (userInfoList != null && userInfoList.size() > 0) {
				// The stored friend list is replaced only when at least one connection was parsed.
				setFriendList(userInfoList);
			}
			Message msg = handler.obtainMessage(SUCCESS);
			handler.sendMessage(msg);
		}
	}

	private String getErrorMsg(String xml) {
		InputStream inputStream = null;
		try {
			if (xml != null && !xml.trim().equals("")) {
				inputStream = new ByteArrayInputStream(xml.getBytes());
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("message".equals(name)) {
						// Returns the text of the first message element, or "" when none is found
						// or parsing fails.
						return parser.nextText();
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}

	private Handler buildHandler(final GBUserActionHandler listener) {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Unlike buildTokenHandler, this one dismisses the progress dialog for every
				// message.
				if (dialog != null) {
					dialog.dismiss();
				}
				switch (msg.what) {
				case TIMEOUT:
					listener.onTimeout();
					break;
				case ERROR:
					// msg.obj may be null, and onError then receives null.
					listener.onError((String) msg.obj);
					break;
				case SUCCESS:
					listener.onSuccess(null);
					break;
				default:
					break;
				}

			}
		};
		return handler;
	}

	private void showProDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(getContext());
			// Not cancelable, so only the handlers and WebView callbacks can close it.
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	protected String getUserInfoUrl(String token) {
		// The field selector asks for id, names and picture-url, the elements getUserInfoByXml
		// reads.
		String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,picture-url)?oauth2_access_token=" + token;
		return url;
	}

	protected String getFriendUrl(String token) {
		String url = "https://api.linkedin.com/v1/people/~/connections:(id,first-name,last-name,picture-url)?oauth2_access_token=" + token;
		return url;
	}

	protected String sendEmailUrl(String token) {
		String url = "https://api.linkedin.com/v1/people/~/mailbox?oauth2_access_token=" + token;
		return url;
	}

	/**
	 * Blocks the calling thread on the network; it returns the no-avatar sentinel on any failure
	 * or when the reply has no picture-url.
	 */
	public String getFriendAvaterUrl(String id, GBUserActionHandler listener) {
		String friendAvaterUrl = GBPlatform.USER_HAVE_NO_AVATER_URL;
		String url = "https://api.linkedin.com/v1/people/id=" + id + ":(picture-url)?oauth2_access_token=" + getToken();
		GBHttpConnection connection = new GBHttpConnection(url);
		if (connection.get("text/xml", 10)) {
			String xml = connection.getHttpResponse();
			if (xml.contains("<error>")) {
				if (listener != null) {
					listener.onError("request failed");
				}
			} else {
				List<GBUserInfo> list = getUserInfoByXml(xml);
				if (list != null && list.size() > 0) {
					friendAvaterUrl = list.get(0).getAvatarURL();
				}
				if (listener != null) {
					listener.onSuccess(null);
				}
			}
		} else {
			if (connection.getE() instanceof TimeoutException) {
				if (listener != null) {
					listener.onTimeout();
				}
			} else {
				if (listener != null) {
					listener.onError("request failed");
				}
			}
		}
		return friendAvaterUrl;
	}

	/**
	 * Blocks on the network and needs a non-null listener; an empty friends list throws
	 * IndexOutOfBoundsException at the log line, and a null title or body becomes the text "null".
	 */
	public boolean sendEmailToFriend(final ArrayList<String> friends, final String title, final String content, final GBUserActionHandler listener) {
		boolean result = true;
		Log.e("friend id", "" + friends.get(0));
		StringBuffer sb;
		sb = new StringBuffer();
		sb.append("<mailbox-item>");
		sb.append("<recipients>");
		for (String firend : friends) {
			sb = sb.append("<recipient>");
			sb = sb.append("<person path=\"/people/" + firend + "\" />");
			sb = sb.append("</recipient>");
		}

		sb.append("</recipients>");
		// subject and body are escaped so they cannot break the XML document
		sb.append("<subject>" + TextUtils.htmlEncode(String.valueOf(title)) + "</subject>");
		sb.append("<body>" + TextUtils.htmlEncode(String.valueOf(content)) + "</body>");
		sb.append("</mailbox-item>");
		final String data = sb.toString();
		GBHttpConnection connection = new GBHttpConnection(sendEmailUrl(getToken()));
		Log.e("sendEmailToFriend", "data:" + data);
		// Returns true only when the POST succeeds.
		if (connection.post("text/xml", data, 10)) {
			listener.onSuccess(null);
		} else {
			result = false;
			listener.onError("send eamil failed");
		}
		return result;
	}

	@Override
	public void requestFriendList(final GBUserActionHandler listener) {
		// Same pattern as login: with no token, web login runs first and its success triggers the
		// friend fetch.
		final String token = getToken();
		if (TextUtils.isEmpty(token)) {
			startLogin(new GBUserActionHandler() {

				@Override
				public void onTimeout() {
					listener.onTimeout();
				}

				@Override
				public void onSuccess(Object obj) {
					String token = getToken();
					getFriendListByToken(token, listener);
				}

				@Override
				public void onError(String strError) {
					listener.onError(strError);
				}

				@Override
				public void onCannel() {
					listener.onCannel();
				}
			});
		} else {
			getFriendListByToken(token, listener);
		}
	}

	private void getFriendListByToken(final String token, final GBUserActionHandler listener) {
		final Handler handler = buildHandler(listener);
		new Thread() {
			public void run() {
				GBHttpConnection connection = new GBHttpConnection(getFriendUrl(token));
				if (connection.get("text/xml", 10)) {
					Log.v(GBLinkedIn.this.getClass().getSimpleName(), "friendList xml:" + connection.getHttpResponse());
					getFriendsByXml(connection.getHttpResponse(), handler);
				} else {
					if (connection.getE() instanceof TimeoutException) {
						Message msg = handler.obtainMessage(TIMEOUT);
						handler.sendMessage(msg);
					} else {
						// A non-timeout failure of the connections request falls back to fetching
						// the user's own profile with the same handler, so the listener gets that
						// result.
						getUserInfoByToken(token, handler);
					}
				}
			}
		}.start();
	}

	/**
	 * The OAuth result arrives through the WebView redirect, so activity results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean sendEmailToFriends(ArrayList<String> friends, String subject, String content, GBUserActionHandler listener) {
		// Sends one message to all the given ids.
		return sendEmailToFriend(friends, subject, content, listener);
	}

	/**
	 * Follower lists are not supported here: both getters return null and the request methods do
	 * nothing.
	 */
	@Override
	public List<GBUserInfo> getFollowsList() {
		return null;
	}

	@Override
	public List<GBUserInfo> getFollowedList() {
		return null;
	}

	@Override
	public void requestFollowsList(GBUserActionHandler listener) {
	}

	@Override
	public void requestFollowedList(GBUserActionHandler listener) {

	}

	/**
	 * Both return null; the stored token is read through getToken instead.
	 */
	@Override
	public String getThirtyId(GBUserActionHandler listener) {
		return null;
	}

	@Override
	public String getAccessToken() {
		return null;
	}

	/**
	 * Photo posting is not supported and always returns false.
	 */
	public boolean postPhoto(Bitmap bitmap, String content) {
		return false;
	}

}
