/*
 * Makes one HTTP request per call and keeps the result in the object. get and post both go through
 * connect, which returns true only for a 2xx status, stores the body in httpResponse and, on
 * failure, stores the cause in e. A caller checks the boolean first, then reads getHttpResponse or
 * getE.
 */
package com.minetia.common.platforms.connected;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeoutException;

/**
 * One GET or POST to a URL with a timeout in seconds. It keeps the response text and the error it
 * met (a TimeoutException when the connection or the read timed out).
 */
public class GBHttpConnection {
	private String strURL;
	private String httpResponse;
	private Exception e;

	public GBHttpConnection(String strURL) {
		this.strURL = strURL;
	}

	public boolean get(String contentType, int timeout) {
		return connect("GET", contentType, null, timeout);
	}

	public boolean post(String contentType, String data, int timeout) {
		return connect("POST", contentType, data, timeout);
	}

	private boolean connect(String method, String contentType, String data, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strURL).openConnection();
			conn.setRequestMethod(method);
			// timeout is given in seconds, so 15 becomes 15000 ms for both the connect and the
			// read.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			if (data != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// For a status of 400 or above, getInputStream throws, so the body is read from the
			// error stream instead, which may be null.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			// The body is kept even for a failing status. A 404 leaves its error page here while
			// connect returns false with e set to "http status 404".
			httpResponse = bytes.toString("UTF-8");
			if (status / 100 != 2) {
				e = new Exception("http status " + status);
				return false;
			}
			return true;
		} catch (SocketTimeoutException ex) {
			// Connect and read timeouts both arrive as SocketTimeoutException. They are reported
			// as TimeoutException so callers can tell them apart from other failures.
			e = new TimeoutException(ex.getMessage());
			return false;
		} catch (Exception ex) {
			e = ex;
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String getHttpResponse() {
		return httpResponse;
	}

	public Exception getE() {
		return e;
	}
}
