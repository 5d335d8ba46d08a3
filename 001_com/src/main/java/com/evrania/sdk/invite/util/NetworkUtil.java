/*
 * Sends invite requests by HTTP POST and wraps the outcome in a NetworkResponse. doRequest checks
 * the method from RequestData, and the retry loop calls the single-attempt overload until
 * isSuccess is true. The string overload opens the connection, writes the form body and passes the
 * connection to getResponse, which reads the body on HTTP 200 and maps every other outcome to an
 * error response. No state is kept between calls.
 */
package com.evrania.sdk.invite.util;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.invite.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络交互工具类.
 */
public class NetworkUtil {
	
	
	/**
	 * 网络请求
	 * @param requestData @NonNull. 请求数据
	 * @return
	 */
	public static NetworkResponse doRequest(RequestData requestData){
		// One attempt, so there is no retry.
		return doRequest(requestData, 1);
	}
	
	/**
	 * 执行网络请求，有自动重试机制.
	 * @param requestData @NonNull. 请求数据
	 * @param requestTimes 请求次数
	 * @return
	 */
	public static NetworkResponse doRequest(RequestData requestData, int requestTimes){
		String requestMethod = requestData.getRequestMethod();
		if ("POST".equals(requestMethod)) {  // post请求
			return doPostRequest(requestData, requestTimes);
		}
		else {  // 只支持post请求
			// Any method other than exactly "POST" gives null rather than an error response.
			return null;
		}
	}
	
	/**
	 * POST请求（自动重试机制）
	 * @param requestData
	 * @param requestTimes
	 * @return
	 */
	private static NetworkResponse doPostRequest(
			RequestData requestData, int requestTimes) {
		NetworkResponse response = null;
		// With requestTimes 3, two failures and then a success, three calls are made and the third
		// response is returned; with 0 or less the loop never runs and null is returned.
		for (int i = 0; i < requestTimes; i++) {
			response = doPostRequest(requestData);
			if (response.isSuccess()) {
				break;
			}
		}
		return response;
	}
	
	
	/**
	 * SDK请求POST请求，最终对外的接口
	 * @param requestUrl
	 * @param requestParams
	 * @return
	 */
	public static NetworkResponse doPostRequest(String requestUrl, String requestParams) {
		R2Logger.d("requestUrl : " + requestUrl);
		R2Logger.d("requestParams : " + requestParams);
		NetworkResponse response = null;
		HttpURLConnection conn = null;
		OutputStream os = null;
		DataOutputStream dos = null;
		try {
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			os = conn.getOutputStream();
			dos = new DataOutputStream(os);
			// The body is encoded with the platform default charset, while the reply is decoded as
			// UTF-8.
			dos.write(requestParams.getBytes());
			dos.flush();
			response = getResponse(conn);
		} catch (Exception e) {
			// Failures while parsing the URL, connecting or writing become an exception response,
			// and its message may be null.
			response = NetworkResponse.initException(e.getMessage());
			e.printStackTrace();
		} finally {
			// closeStream skips null streams, so this also covers a failure before the streams
			// were opened.
			closeStream(os);
			closeStream(dos);
			if (null != conn) {
				conn.disconnect();
				conn = null;
			}
		}
		
		return response;
	}
	
	
	/**
	 * RequestData对象
	 * @param requestData
	 * @return
	 */
	private static NetworkResponse doPostRequest(RequestData requestData) {
		String requestUrl = requestData.getRequestUrl();
		String requestParams = requestData.getRequestParams();
		return doPostRequest(requestUrl, requestParams);
	}

	/**
	 * 获取HttpURLConnection返回结果.
	 * @param connection
	 * @return
	 */
	private static NetworkResponse getResponse(HttpURLConnection connection) {
		NetworkResponse networkResponse = null;
		int responseCode = 0;
		InputStream inputStream = null;
		ByteArrayOutputStream baos = null;
		try {
			responseCode = connection.getResponseCode();
			R2Logger.d("HttpURLConnection responseCode : " + responseCode);
			// Only 200 counts as a reply, so another 2xx code such as 201 becomes a response-code
			// error.
			if (HttpURLConnection.HTTP_OK == responseCode) {
				inputStream = connection.getInputStream();
				baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int length = 0;
			    // read returns -1 at the end of the stream, and the > 0 test ends the loop on that
			    // value.
			    while ((length = inputStream.read(buf)) > 0) {
			    baos.write(buf, 0, length);
			    }
			    String response = new String(baos.toByteArray(),"utf-8");
			    R2Logger.d("response : " + response);
			    // A 200 reply with an empty body becomes a null-response error, which keeps it in
			    // line with isSuccess checking for a non-empty body.
			    if (TextUtils.isEmpty(response)) {
					networkResponse = NetworkResponse.initNullResponse();
				}
				else {
					networkResponse = NetworkResponse.initSuccessResponse(response);
				}
			}
			else {
				networkResponse = NetworkResponse.initHttpResponseCodeError(responseCode);
			}
		} catch (Exception e) {
			networkResponse = 
					NetworkResponse.initException(e.getMessage());
			e.printStackTrace();
		} finally {
			closeStream(inputStream);
			closeStream(baos);
		}
		return networkResponse;
	}
	
	/**
	 * 关闭流
	 * @param io
	 */
	private static void closeStream(Closeable io) {
		if (null != io) {
			try {
				io.close();
				io = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally{
				io = null;
			}
		}
	}
	
}
