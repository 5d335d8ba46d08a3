/*
 * Sends a BaseRequest over HttpURLConnection and returns the body as a UTF-8 string. doRequest
 * picks GET or POST, the loops repeat attempts until a non-empty body arrives, and getResponse
 * reads the body only for HTTP 200. Network and I/O failures end in an empty string rather than an
 * exception.
 */
package com.evrania.sdk.tppay.utils;

import android.text.TextUtils;

import com.evrania.sdk.tppay.entity.request.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    /**
     * Makes a single attempt.
     */
    public static String doRequest(BaseRequest requestData) {
        return doRequest(requestData, 1);
    }

    public static String doRequest(BaseRequest requestData, int requestTimes) {
        String response = "";
        String requestMethod = requestData.getRequestMethod();
        // Method names are compared exactly, so any value other than "POST" or "GET", lower case
        // included, returns an empty string without sending anything.
        if ("POST".equals(requestMethod)) {
            return doPostRequest(requestData, requestTimes);
        } else if ("GET".equals(requestMethod)) {
            return doGetRequest(requestData, requestTimes);
        }
        return response;
    }

    private static String doPostRequest(BaseRequest requestData, int requestTimes) {
        String response = "";
        // requestTimes is the total number of attempts, so zero or less sends nothing and returns
        // "". A non-200 status or a caught error counts as an empty reply, and the next attempt
        // starts immediately.
        for (int i = 0; i < requestTimes; i++) {
            response = doPostRequest(requestData);
            if (!TextUtils.isEmpty(response)) {
                break;
            }
        }

        return response;
    }

    private static String doGetRequest(BaseRequest requestData, int requestTimes) {
        String response = "";
        for (int i = 0; i < requestTimes; i++) {
            response = doGetRequest(requestData);
            if (!TextUtils.isEmpty(response)) {
                break;
            }
        }

        return response;
    }

    private static String doGetRequest(BaseRequest requestData) {
        String requestUrl = requestData.getRequestUrl();
        String requestParams = requestData.getRequestParams();
        LogUtil.d("requestUrl : " + requestUrl);
        LogUtil.d("requestParams : " + requestParams);
        String response = "";
        HttpURLConnection connection = null;
        try {
            // Parameters are appended as the query string unchanged, so they must already be
            // URL-encoded, as the output of RequestParamsMap.getRequestStr is.
            URL url = new URL(requestUrl + "?" + requestParams);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            // Each attempt can wait 30 seconds to connect and 30 seconds per read, and the call
            // blocks, so it belongs on a background thread such as R2AsyncTask.doInBackground.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            response = getResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        return response;
    }

    private static String doPostRequest(BaseRequest requestData) {
        String requestUrl = requestData.getRequestUrl();
        String requestParams = requestData.getRequestParams();
        LogUtil.d("requestUrl : " + requestUrl);
        LogUtil.d("requestParams : " + requestParams);
        String response = "";
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // 写入POST请求参数
            outputStream = connection.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.write(requestParams.getBytes());
            dataOutputStream.flush();

            response = getResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not the write succeeded, and the connection is
            // released after them.
            IoUtil.closeStream(outputStream);
            IoUtil.closeStream(dataOutputStream);
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        return response;
    }

    private static String getResponse(HttpURLConnection connection) {
        String response = "";
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            int responseCode = connection.getResponseCode();
            LogUtil.d("HttpURLConnection responseCode : " + responseCode);
            // Any status other than 200, including other 2xx codes, leaves the result empty, which
            // the loops treat as a failed attempt.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int length = 0;
                // Copies the body in 1024-byte chunks until read returns -1. Decoding happens once
                // at the end, so multi-byte UTF-8 characters split across chunks stay intact.
                while ((length = inputStream.read(buf)) > 0) {
                    byteArrayOutputStream.write(buf, 0, length);
                }
                response = new String(byteArrayOutputStream.toByteArray(), "utf-8");
                LogUtil.d("response : [" + response + "]");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeStream(inputStream);
            IoUtil.closeStream(byteArrayOutputStream);
        }

        return response;
    }
}
