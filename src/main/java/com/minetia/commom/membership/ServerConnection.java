/*
 * Sends one HTTP request per call with the Apache HttpClient and returns the response body as a
 * string. connect builds a client with 60-second timeouts, routes to httpGet, httpPost or httpPut
 * by method name, then shuts the client down; httpGetRequest is a separate GET path. Every path
 * returns the literal "connection-error" on a non-200 status or a caught exception, so callers
 * must check for that text.
 */
package com.minetia.commom.membership;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ServerConnection {
	/**
	 * requestMethod and contentType must be non-null; method names match case-sensitively, so
	 * anything other than exactly "GET" or "POST", such as "get" or "DELETE", is sent as PUT.
	 */
	public String connect(String strURL,String data,String requestMethod,String contentType){
		// Parsed to 60000 and used for both the connect and the socket read timeout in
		// milliseconds, so each phase can wait about a minute.
		String MemberShipServerConnTimeOut="60000";
		int MemberShipConnTimeout = Integer.parseInt(MemberShipServerConnTimeOut);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,MemberShipConnTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, MemberShipConnTimeout);
		DefaultHttpClient hc = new DefaultHttpClient(httpParameters);	
		
		String returnStr;
		
		try {
			if(requestMethod.compareTo("GET")==0) {
				returnStr = httpGet(hc,strURL,contentType);
			} else if(requestMethod.compareTo("POST")==0) {
				returnStr = httpPost(hc,strURL,data,contentType);
			} else {
				returnStr = httpPut(hc,strURL,data,contentType);
			}
		} finally {
			// Shutting down the connection manager releases this client's connections after each
			// call, so a client is never reused across calls.
			hc.getConnectionManager().shutdown();
		}
		return returnStr;
	}
	
	private String httpGet(HttpClient hc,String strURL,String cType) {
		HttpGet hGet = new HttpGet(strURL);
		// Only the exact string "json" selects application/json; any other value sends the
		// form-urlencoded header.
		if(cType.compareTo("json")==0) {
			hGet.setHeader("Content-Type", "application/json");
		} else {
			hGet.setHeader("Content-Type","application/x-www-form-urlencoded");	    	    
		}
		
		// Sentinel returned unless the status is 200 and the body reads without error.
		String result = "connection-error";
		try {
			HttpResponse rp = hc.execute(hGet);	    
			if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			    result = EntityUtils.toString(rp.getEntity());
			} else {
				Log.i(this.getClass().getName(),rp.getStatusLine().getStatusCode()+"");
			}
		}
		catch (ClientProtocolException e) {
			Log.e(this.getClass().getName(),e.getMessage());
		}
		catch(IOException e){
			Log.e(this.getClass().getName(),e.getMessage());
		}
		
		Log.i(this.getClass().getName(),"(Http Get)Server return = "+result);
		return result;
	}
	
	private String httpPost(HttpClient hc,String strURL,String data,String contentType) {
		HttpPost hPost = new HttpPost(strURL);
		if(contentType.compareTo("json")==0) {
			hPost.setHeader("Content-Type", "application/json");
		} else {
			hPost.setHeader("Content-Type","application/x-www-form-urlencoded");
		}
		try{		    	   
			// If UTF-8 is rejected, the error is logged and the request still goes out without a
			// body.
			StringEntity se = new StringEntity(data,HTTP.UTF_8);
			hPost.setEntity(se);
		}
		catch(java.nio.charset.UnsupportedCharsetException e) {
			Log.e(this.getClass().getName(),e.getMessage());
		}

		String result = "connection-error";		
		try {
			HttpResponse rp = hc.execute(hPost);
			// Only 200 replaces the sentinel, and the body is decoded as UTF-8 when the response
			// declares no charset. The status code is logged for every response.
			if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				result = EntityUtils.toString(rp.getEntity(),HTTP.UTF_8);
			} else if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				Log.i("ServerConnection",result);
			}
			Log.i("ServerConnection",rp.getStatusLine().getStatusCode()+"");
		}
		catch (ClientProtocolException e) {
			Log.e(this.getClass().getName(),"e:"+e.getMessage());
		}
		catch(IOException e){
			Log.e(this.getClass().getName(), "e:"+e.getMessage());
		}
		return result;
	}

	private String httpPut(HttpClient hc,String strURL,String data,String contentType) {
		HttpPut hPut = new HttpPut(strURL);
		if(contentType.compareTo("json")==0) {
			hPut.setHeader("Content-Type", "application/json");
		} else {		
			hPut.setHeader("Content-Type","application/x-www-form-urlencoded");
		}

		String result = "connection-error";
		try {		    	   
			StringEntity se = new StringEntity(data,HTTP.UTF_8);
			hPut.setEntity(se);
		}
		catch(java.nio.charset.UnsupportedCharsetException e) {
			Log.e(this.getClass().getName(),e.getMessage());
		}
		try {
			HttpResponse rp = hc.execute(hPut);	    
			// Unlike GET and POST, a non-200 status here is not logged.
			if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			    result = EntityUtils.toString(rp.getEntity());			   
			}
		}
		catch (ClientProtocolException e) {
			Log.e(this.getClass().getName(),e.getMessage());
		}
		catch(IOException e){
			Log.e(this.getClass().getName(),e.getMessage());
		}
		return result;
	}
	
	/**
	 * Standalone GET with default client settings, so connect's 60-second timeouts do not apply;
	 * any exception is logged and gives the sentinel, and the client is shut down in every case.
	 */
	public String httpGetRequest(String theStrURL){	
		String result = "connection-error";		
		HttpGet request= new HttpGet(theStrURL);
		DefaultHttpClient httpclient  = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(request);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				   result = EntityUtils.toString(response.getEntity());
			} 				
		}
		catch(Exception e){
			Log.e(this.getClass().getName(), e.getMessage());
		}
		finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
}
