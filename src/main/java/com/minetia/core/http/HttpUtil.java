/*
 * Wraps blocking HTTP requests made with HttpURLConnection and the loopj async client: a POST of a
 * string body, multipart form uploads with progress, a GET into a string or a file, a status-only
 * GET, and an IP-based country check built on GET. Each public request method returns a small
 * integer result code. It leaves the body, the last HTTP status it records and the last caught
 * exception in instance fields, read through getResponseStr, getStatus and getE. Callers must read
 * these right after the call, before reusing the instance. The deprecated overloads pack their
 * arguments into the key map that the map-based methods read, and every request method blocks the
 * calling thread until the exchange ends.
 */
package com.minetia.core.http;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.minetia.core.util.BaseUtils;
import com.minetia.core.util.FileUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class HttpUtil {
	/**
	 * Queried first by isAtHome; its JSON body is searched for a CN country code.
	 */
	private static String countryInfoURL = "http://ip-api.com/json";
	/**
	 * Fallback for isAtHome, used only when the first lookup returns a nonzero code.
	 */
	private static String CountryURL = "http://api.wipmania.com/";

	private static String TAG = "Core_HttpUtil_数据请求";

	/**
	 * Gates every logs() call; while true, request URLs and full response bodies go to the verbose
	 * log.
	 */
	private static boolean debug = true;

	/**
	 * Receives upload progress as a fraction; the form-upload methods report values rising to 1.
	 */
	public static interface httpUtilListener {
		public void onProgress(double progress);
	}

	/**
	 * Result holder the anonymous async callbacks can write to, since captured locals must be
	 * effectively final. ref is volatile and status and responseStr are written before ref is set
	 * true, so once the waiting thread reads ref as true it also sees those two values.
	 */
	class httpRef {
		public volatile boolean ref = false;
		public int status = 0;
		public String responseStr;
	}

	/**
	 * 
	 * http 上传,不带进度，推荐使用带参数的
	 * 
	 * @param strURL
	 * @param data
	 * @param timeout
	 * @param contentType
	 * @param responseStoreFile
	 * @return 0:请求成功成功 1:连接到服务器失败,状态码出错 2:服务地址有误 3:IOException,超时,连接被重置
	 */
	@Deprecated
	public int httpPost(String strURL, String data, String contentType, int timeout, String responseStoreFile) {
		// Packs the arguments under the keys read by the map-based httpPost; timeout is in
		// seconds.
		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("KEY_REQUEST_CONTENT_URL", strURL);
		datas.put("KEY_REQUEST_TIME_OUT", timeout);
		datas.put("KEY_REQUEST_CONTENT_TYPE", contentType);
		datas.put("KEY_REQUEST_DATA", data);
		datas.put("KEY_REQUEST_RESPONSE_STOREPATH", responseStoreFile);
		return httpPost(datas);
	}

	/**
	 * 
	 * http 上传,不带进度，推荐使用统一的
	 * 
	 * @param datas
	 *            REQUEST_CONTENT_URL : 请求地址 ，String REQUEST_PROPERTY_ADDTIONAL:附加的 可迭代属性,
	 *            NameValuePair REQUEST_TIME_OUT : 超时时间 ，int REQUEST_DATA: 请求提交的数据
	 *            ，String KEY_REQUEST_RESPONSE_STOREPATH: responseStoreFile String ,
	 * @return 0:请求成功成功 1:请求成功,状态码出错 2:服务地址有误 3:IOException,超时,连接被重置
	 */
	public int httpPost(HashMap<String, Object> datas) {
		String strURL = (String) datas.get("KEY_REQUEST_CONTENT_URL");
		// KEY_REQUEST_TIME_OUT must be present; unboxing a missing value throws
		// NullPointerException before the try block, so no result code is returned.
		int timeout = ((Integer) datas.get("KEY_REQUEST_TIME_OUT")).intValue();
		String contentType = (String) datas.get("KEY_REQUEST_CONTENT_TYPE");
		String data = (String) datas.get("KEY_REQUEST_DATA");
		String responseStoreFile = (String) datas.get("KEY_REQUEST_RESPONSE_STOREPATH");
		// Optional extra headers; each pair becomes one request property, and a null or empty list
		// adds none.
		ArrayList<NameValuePair> paraList = (ArrayList<NameValuePair>) datas
				.get("KEY_REQUEST_PROPERTY_ADDTIONAL");
		// Empties the caller's map, so the same map cannot be passed again without refilling it.
		datas.clear();
		int responseCode = 1;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(strURL);
			conn = (HttpURLConnection) url.openConnection();
			logs("连接服务器 " + strURL);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			conn.setRequestProperty("Charset", "utf-8");
			if (!BaseUtils.isNullOrEmpty(paraList)) {
				for (NameValuePair value : paraList) {
					conn.setRequestProperty(value.getName(), value.getValue());
				}
			}
			// Seconds to milliseconds: a timeout of 10 gives 10000 ms for connecting and again for
			// each read.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			// data must not be null: getBytes on null throws NullPointerException, which neither
			// catch block handles.
			outStream.write(data.getBytes("utf-8"));
			outStream.flush();
			outStream.close();
			logs("发送数据");
			// The input stream is opened before the status is read; HttpURLConnection throws from
			// getInputStream for error statuses such as 404, so those end in the IOException
			// branch with code 3.
			InputStream inputStream = conn.getInputStream();
			status = conn.getResponseCode();
			logs("获取到ResponseCode:" + conn.getResponseCode() + "responseMsg:" + conn.getResponseMessage() + strURL);
			// Integer division groups statuses by hundred: 204 / 100 is 2 and passes, 302 / 100 is
			// 3 and gives code 1.
			if (status / 100 != 2) {
				logs("url's response code is " + status);
				responseCode = 1;
			} else {
				// A null or empty store path keeps the body as a string; otherwise the body goes
				// to the file and responseStr becomes "true".
				if (TextUtils.isEmpty(responseStoreFile)) {
					setResponseStr(convertStreamToString(inputStream, strURL));
				} else {
					setResponseStr(writeStreamToFile(inputStream, responseStoreFile));
				}
				responseCode = 0;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			setE(e);
			responseCode = 2;
		} catch (IOException e2) {
			e2.printStackTrace();
			setE(e2);
			responseCode = 3;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return responseCode;
	}

	/**
	 * 
	 * http 表单带文件上传, 带进度，推荐使用统一化
	 * 
	 * @param strURL
	 * @param data
	 * @param timeout
	 * @param uploadsInfo
	 * @return 0:请求成功成功 1:请求成功,状态码出错 2:服务地址有误 3:IOException,超时,连接被重置
	 * 
	 */
	@Deprecated
	public int httpFormPostFileWithProgress(String strURL, String data, int timeout,
			List<Map<String, Object>> uploadsInfo, final httpUtilListener listener) {
		// Packs the arguments for the map-based overload; no content type, store path or extra
		// headers are set.
		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("KEY_REQUEST_CONTENT_URL", strURL);
		datas.put("KEY_REQUEST_TIME_OUT", timeout);
		datas.put("KEY_REQUEST_DATA", data);
		datas.put("KEY_REQUEST_FORM_UPLOADS", uploadsInfo);
		return httpFormPostFileWithProgress(datas, listener);
	}

	/**
	 * 
	 * http 表单带文件上传, 带进度，推荐使用统一的
	 * 
	 * @param datas
	 * @param listener
	 * @return 0:请求成功成功 1:请求成功,状态码出错 2:服务地址有误 3:IOException,超时,连接被重置
	 * 
	 */
	public int httpFormPostFileWithProgress(HashMap<String, Object> datas, final httpUtilListener listener) {
		String strURL = (String) datas.get("KEY_REQUEST_CONTENT_URL");
		int timeout = ((Integer) datas.get("KEY_REQUEST_TIME_OUT")).intValue();
		String contentType = (String) datas.get("KEY_REQUEST_CONTENT_TYPE");
		String data = (String) datas.get("KEY_REQUEST_DATA");
		String responseStoreFile = (String) datas.get("KEY_REQUEST_RESPONSE_STOREPATH");
		ArrayList<NameValuePair> paraList = (ArrayList<NameValuePair>) datas
				.get("KEY_REQUEST_PROPERTY_ADDTIONAL");
		// Each entry holds an HttpUploadContent under KEY_CONTENT_UPLOAD, an optional map of
		// Content-Disposition attributes under KEY_CONTENT_FILE_DESCRIPTION and an optional
		// Content-Type under KEY_CONTENT_TYPE.
		List<Map<String, Object>> uploadsInfo = (List<Map<String, Object>>) datas
				.get("KEY_REQUEST_FORM_UPLOADS");

		final httpRef ref = new httpRef();
		ref.ref = false;
		// Replaced below by 0 when the reply is read or 1 for any exception, whatever the HTTP
		// status.
		ref.status = 2;
		ref.responseStr = null;
		String end = "\r\n";
		String twoHyphens = "--";
		// Shared by the Content-Type header and every part delimiter; each part opens with "--",
		// the boundary and CRLF, and the body closes with "--", the boundary and "--".
		String boundary = "******";
		HttpURLConnection httpURLConnection = null;
		DataOutputStream request = null;
		InputStream in = null;
		InputStream upload = null;
		try {

			URL url = new URL(strURL);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			// 允许输入输出流
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			// 使用POST方法
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setConnectTimeout(timeout * 1000);
			httpURLConnection.setReadTimeout(timeout * 1000);
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

			httpURLConnection.connect();
			request = new DataOutputStream(httpURLConnection.getOutputStream());

			// 添加非文件
			if (data != null) {
				request.writeBytes(twoHyphens + boundary + end);
				request.writeBytes("Content-Disposition: form-data; name=\"data\"" + end);
				request.writeBytes(end);
				request.write(data.getBytes("UTF-8"));
				request.writeBytes(end);
			}
			if (uploadsInfo != null && !uploadsInfo.isEmpty()) {
				int count;
				int progress;
				long totalByteLength = 0;
				// This first pass only sizes the uploads: it sums available() of each stream and
				// closes it, so the second pass needs getInputStream to yield readable data again.
				for (Map<String, Object> iterator : uploadsInfo) {
					HttpUploadContent content = (HttpUploadContent) iterator.get("KEY_CONTENT_UPLOAD");
					InputStream fis = content.getInputStream();
					if (fis == null) {
						continue;
					}
					totalByteLength += fis.available();
					fis.close();
				}
				for (Map<String, Object> iterator : uploadsInfo) {
					HttpUploadContent content = (HttpUploadContent) iterator.get("KEY_CONTENT_UPLOAD");
					InputStream fis = content.getInputStream();
					upload = fis;
					Map<String, String> filesPro = (Map<String, String>) iterator
							.get("KEY_CONTENT_FILE_DESCRIPTION");
					String fileType = (String) iterator.get("KEY_CONTENT_TYPE");
					progress = 0;
					// A null stream writes no part headers or body, yet the CRLF after this block
					// is still written.
					if (fis != null) {
						request.writeBytes(twoHyphens + boundary + end);
						String contentLine = "";
						// Joins attributes as key="value" pairs separated by "; ", so name=file
						// and filename=a.png yield name="file"; filename="a.png" in the map's
						// iteration order.
						if (filesPro != null) {
							Iterator<String> keys = filesPro.keySet().iterator();
							while (keys.hasNext()) {
								String key = keys.next();
								if (contentLine.length() != 0) {
									contentLine += "; ";
								}
								contentLine += key + "=\"" + filesPro.get(key) + "\"";
							}
						}
						request.writeBytes("Content-Disposition: form-data; " + contentLine + end);
						if (fileType != null) {
							request.writeBytes("Content-Type: " + fileType + end);
						}
						request.writeBytes(end);
						// 将fis写入到request中
						byte[] bytes = new byte[2048];
						// Copies in 2048-byte chunks, with upload bytes mapped to at most 90% of
						// the bar: with 10000 total bytes, the first chunk reports 2048 * 0.9 /
						// 10000 = 0.18432.
						while ((count = fis.read(bytes)) != -1) {
							request.write(bytes, 0, count);
							progress = progress + count;
							if (listener != null) {
								// 上传部分最多占90%
								listener.onProgress(progress * 0.9 / totalByteLength);
							}
							// Pauses 5 ms per chunk, about 2.5 s extra for a 1 MB file (512
							// chunks); an interrupt raises InterruptedException, which ends the
							// upload with code 1.
							Thread.sleep(5);
						}
						fis.close();
					}
					request.writeBytes(end);
				}

			}
			// 结束
			if (listener != null) {
				// The remaining steps report fixed fractions from 0.91 to 1 as the body is closed
				// and the reply is read.
				listener.onProgress(0.91);
			}
			request.writeBytes(twoHyphens + boundary + twoHyphens + end);
			request.flush();
			if (listener != null) {
				listener.onProgress(0.92);
			}
			// 获取响应
			in = httpURLConnection.getInputStream();

			if (listener != null) {
				listener.onProgress(0.93);
			}
			InputStreamReader isr = new InputStreamReader(in, "utf-8");
			if (listener != null) {
				listener.onProgress(0.94);
			}
			BufferedReader buffer = new BufferedReader(isr);
			// Only the first line of the reply is kept; an empty body leaves responseStr null.
			ref.responseStr = buffer.readLine();
			if (listener != null) {
				listener.onProgress(0.98);
			}
			if (listener != null) {
				listener.onProgress(1);
			}
			ref.status = 0;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the response text becomes the exception's description.
			ref.responseStr = e.toString();
			setE(e);
			ref.status = 1;
		} finally {
			// Close failures are printed and ignored, so they do not change the returned status.
			try {
				if (upload != null) {
					upload.close();
				}
				if (request != null) {
					request.close();
				}
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		setResponseStr(ref.responseStr);
		return ref.status;

	}

	/**
	 * 
	 * http 表单带文件上传, 带进度，推荐使用统一的,使用异步形式
	 * 
	 * @param strURL
	 * @param data
	 * @param timeout
	 * @param uploadsInfo
	 * @return 0:请求成功成功 1:请求成功,状态码出错 2:服务地址有误 3:IOException,超时,连接被重置
	 * 
	 */
	@SuppressLint("NewApi")
	public int httpFormPostFile(String strURL, String data, int timeout, List<Map<String, Object>> uploadsInfo,
			final httpUtilListener listener) {
		// The wait loop exits only after a callback has set ref, and both callbacks overwrite
		// status first, so this 2 is never returned.
		final httpRef ref = new httpRef();
		ref.ref = false;
		ref.status = 2;
		ref.responseStr = null;
		boolean isDo = false;
		HandlerThread callbackThread = null;
		Looper callbackLooper = Looper.getMainLooper();
		// On the main thread, which this method keeps busy until the reply arrives, callbacks
		// posted to the main looper could not run, so a private HandlerThread receives them and is
		// quit after the loop.
		if (Looper.myLooper() == callbackLooper) {
			callbackThread = new HandlerThread(TAG);
			callbackThread.start();
			callbackLooper = callbackThread.getLooper();
		}
		// Spins on the volatile flag until onSuccess or onFailure sets it, keeping the calling
		// thread busy for the whole request.
		while (!ref.ref) {
			/* 阻塞式请求 */
			if (!isDo) {
				// Ensures the request is built and posted once, on the first pass of the loop.
				isDo = true; // 标识已经开始了
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(timeout * 1000);
				logs("请求Url:" + strURL);
				RequestParams params = new RequestParams();
				// Sends multipart form data even when only the data string is present.
				params.setForceMultipartEntityContentType(true);
				if (data != null) {
					logs("请求体不为空");
					try {
						params.put("data", data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Callbacks are delivered on the main looper, or on a helper looper when called
				// from the main thread.
				AsyncHttpResponseHandler myHandler = new AsyncHttpResponseHandler(callbackLooper) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						logs("成功, 状态量:" + statusCode + "\n接受体:" + (response != null ? new String(response) : null));
						// Writes the shared status field from the callback thread, before ref is
						// set.
						status = statusCode;
						if (statusCode / 100 != 2) {
							ref.status = 1;
						} else {
							ref.status = 0;
						}
						if (response != null) {
							// Decoded with the platform default charset.
							ref.responseStr = new String(response);
						} else {
							ref.responseStr = null;
						}
						ref.ref = true;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
						logs("失败, 状态量:" + statusCode + "\n接受体:" + errorResponse + "\nThrowable:" + e);
						status = statusCode;
						// Failures map to 2 for a malformed URL and 3 otherwise; any IOException
						// is recorded in e as a SocketTimeoutException with the same message, and
						// other throwables leave e unchanged.
						if (e instanceof MalformedURLException) {
							ref.status = 2;
							setE(new MalformedURLException(e.getMessage()));
						} else if (e instanceof IOException) {
							ref.status = 3;
							setE(new SocketTimeoutException(e.getMessage()));
						} else {
							ref.status = 3;
						}
						if (errorResponse != null) {
							ref.responseStr = new String(errorResponse);
						} else {
							ref.responseStr = null;
						}
						ref.ref = true;
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						logs("onProgress:" + ((float) bytesWritten) / totalSize + "bytesWritten:" + bytesWritten
								+ "totalSize:" + totalSize);
						super.onProgress(bytesWritten, totalSize);
						if (listener != null) {
							// Forwards the written fraction: 512 of 2048 bytes reports 0.25.
							listener.onProgress(((float) bytesWritten) / totalSize);
						}
					}

					@Override
					public void onRetry(int retryNo) {
						logs("重试:" + retryNo);
						super.onRetry(retryNo);
					}

					@Override
					public void onCancel() {
						logs("onCancel");
						super.onCancel();
					}

					@Override
					public void onStart() {
						logs("开始Post");
						super.onStart();
					}

					@Override
					public void onFinish() {
						logs("完成Post");
						super.onFinish();
					}

				};

				// Returns at once; the result arrives through the handler on callbackLooper.
				client.post(strURL, params, myHandler);
			}
		}
		// Ends the helper looper once the result has been captured.
		if (callbackThread != null) {
			callbackThread.quit();
		}
		setResponseStr(ref.responseStr);
		return ref.status;

	}

	/**
	 * 返回ContentType，目前固定为image/png
	 * 
	 * @param fileName
	 * @return
	 */
	private String getContentType(String fileName) {
		return "image/png";
	}

	/**
	 * 将Bitmap转换成InputStream
	 * 
	 * @param bm
	 * @return
	 */
	private InputStream BitmapToInstream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes the whole bitmap as PNG in memory; PNG is lossless, so the quality argument 0 is
		// ignored.
		bm.compress(Bitmap.CompressFormat.PNG, 0, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	}

	/**
	 * 
	 * http Get Request, 无进度，推荐使用统一的
	 * 
	 * @param datas
	 * @return 0:请求成功成功 1:请求成功,状态码出错 2:服务地址有误 3:IOException,超时,连接被重置
	 */
	public int httpGet(HashMap<String, Object> datas) {

		String url = (String) datas.get("KEY_REQUEST_CONTENT_URL");
		// As in httpPost, a missing timeout throws before the try block.
		int timeout = ((Integer) datas.get("KEY_REQUEST_TIME_OUT")).intValue();
		String responseStoreFile = (String) datas.get("KEY_REQUEST_RESPONSE_STOREPATH");

		HttpURLConnection con = null;
		int result;
		try {
			URL url1 = new URL(url);
			con = (HttpURLConnection) url1.openConnection();
			con.setRequestProperty("Accept-Charset", "UTF-8");
			con.setConnectTimeout(timeout * 1000);
			con.setReadTimeout(timeout * 1000);
			// setDefaultUseCaches sets the default for connections opened later, not only this
			// one.
			con.setDefaultUseCaches(true);
			// As in httpPost, error statuses that make getInputStream throw end with code 3.
			InputStream is = con.getInputStream();
			status = con.getResponseCode();
			if (status / 100 != 2) {
				logs("url's response code is " + status);
				result = 1;
			} else {
				if (TextUtils.isEmpty(responseStoreFile)) {
					setResponseStr(convertStreamToString(is, url));
				} else {
					setResponseStr(writeStreamToFile(is, responseStoreFile));
				}
				result = 0;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			setE(e);
			result = 2;
		} catch (IOException e) {
			e.printStackTrace();
			setE(e);
			result = 3;
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, "Exception e = " + e);
			// Any other exception gives 4, a code outside the documented list, and leaves e
			// unchanged.
			result = 4;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}

	/**
	 * 
	 * http Get Request, 无进度，推荐使用统一的
	 * 
	 * @param strURL
	 * @param timeout
	 * @param responseStoreFile
	 * @return 0:请求成功成功 1:请求成功,状态码出错 2:服务地址有误 3:IOException,超时,连接被重置
	 */
	@Deprecated
	public int httpGet(String strURL, int timeout, String responseStoreFile) {
		// Builds the map for httpGet; timeout is in seconds.
		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("KEY_REQUEST_CONTENT_URL", strURL);
		datas.put("KEY_REQUEST_TIME_OUT", timeout);
		datas.put("KEY_REQUEST_RESPONSE_STOREPATH", responseStoreFile);

		return httpGet(datas);
	}

	/**
	 * 
	 * http Get Request, 无进度，直接获取结果，不保存，推荐使用统一的
	 * 
	 * @param strURL
	 * @param timeout
	 * @param contentType
	 *            ：如"application/json"
	 * @return 0:请求成功成功 1:请求成功,状态码出错 2:服务地址有误 3:IOException,超时,连接被重置
	 */
	public int httpGetResultDirect(String strURL, int timeout, String contentType) {
		int status1 = 1;
		HttpURLConnection con = null;
		try {
			URL url1 = new URL(strURL);
			con = (HttpURLConnection) url1.openConnection();
			con.setRequestProperty("Accept-Charset", "UTF-8");
			con.setConnectTimeout(timeout * 1000);
			con.setReadTimeout(timeout * 1000);
			con.setDefaultUseCaches(true);
			con.setRequestMethod("GET");
			if (contentType != null) {
				// Sent on a GET that has no body; null leaves the header out.
				con.setRequestProperty("Content-type", contentType);
			}
			// Only the status is fetched; the body is not read, so responseStr keeps its earlier
			// value.
			status = con.getResponseCode();
			if (status / 100 != 2) {
				logs("url's response code is " + status);
				status1 = 1;
			} else {
				status1 = 0;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			setE(e);
			status1 = 2;
		} catch (IOException e) {
			e.printStackTrace();
			setE(e);
			status1 = 3;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return status1;
	}

	/*
	 * 根据IP判断是否在中国
	 */
	public boolean isAtHome() {
		boolean isAtHome = false;
		// httpGet multiplies by 1000, so 5 here gives 5000 ms for each timeout.
		int i = httpGet(countryInfoURL, 5, null);
		if (i == 0) {
			// Substring test on the raw JSON text rather than a parse; the match needs the exact
			// sequence countryCode":"CN.
			if (responseStr.contains("countryCode\":\"CN")) {
				isAtHome = true;
			}
		} else {
			// Runs only when the first lookup fails; a successful first lookup naming another
			// country returns false without trying it.
			int i1 = httpGet(CountryURL, 5, null);
			// Any CN anywhere in the second body counts.
			if (i1 == 0 && responseStr.contains("CN")) {
				isAtHome = true;
			}
		}
		return isAtHome;
	}

	/*
	 * 将流读成字符串，读完后关闭Inputstream
	 * 
	 * @return 读取到的字符串，流为null时返回空串
	 */
	private String convertStreamToString(InputStream is, String url) throws IOException {
		if (is != null) {
			// Reads UTF-8 text in 1024-char chunks until end of stream; both stream and reader are
			// closed even when reading throws.
			StringBuilder sb = new StringBuilder(1024);
			Reader reader = null;
			char[] tmp = new char[1024];
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				int n;
				while ((n = reader.read(tmp)) != -1) {
					sb.append(tmp, 0, n);
				}
			} finally {
				if (is != null) {
					is.close();
				}
				if (reader != null) {
					reader.close();
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 将Stream 写到文件里
	 * 
	 * @param is
	 * @param filePath
	 * @return 是否成功
	 * @throws IOException
	 */
	private String writeStreamToFile(InputStream is, String filePath) throws IOException {
		if (is != null) {
			int numread;
			// The file is truncated and rewritten, not appended to; read errors propagate as
			// IOException after both streams are closed.
			File file = FileUtil.createFileIfNeed(filePath);
			FileOutputStream os = null;
			byte[] bytes = new byte[1024 * 100];
			try {
				os = new FileOutputStream(file);
				while ((numread = is.read(bytes)) != -1) {
					os.write(bytes, 0, numread);
				}
				return "true";
			} finally {
				if (os != null) {
					os.flush();
					os.close();
				}
				if (is != null) {
					is.close();
				}
			}
		} else {
			return "false";
		}
	}

	public String getResponseStr() {
		return responseStr;
	}

	/**
	 * Each value stored in responseStr passes through here and is logged while debug is on.
	 */
	public void setResponseStr(String responseStr) {
		logs("设置接收体" + responseStr);
		this.responseStr = responseStr;
	}

	public int getStatus() {
		return status;
	}

	public Exception getE() {
		return e;
	}

	public void setE(Exception e) {
		this.e = e;
	}

	/**
	 * Results of the latest request on this instance; each call overwrites them, so concurrent
	 * calls on one instance share them.
	 */
	private String responseStr;
	private int status;
	private Exception e;

	private void logs(String str) {
		if (debug) {
			Log.v(TAG, str);
		}
	}
}
