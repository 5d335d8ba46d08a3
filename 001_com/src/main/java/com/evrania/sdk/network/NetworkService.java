/*
 * Sends a NetworkRequestData by HTTP POST and returns the reply body as a string, with an empty
 * string standing for any failure. sendRequest repeats sendPostRequest up to getRequestTimes()
 * times until a reply is non-empty. Each attempt builds a new connection through buildConnection,
 * writes the UTF-8 body and reads the reply through receiveResponse. Exceptions inside these steps
 * are caught and logged rather than passed on; the one exception that reaches the caller is the
 * IllegalStateException for a method other than POST.
 */
package com.evrania.sdk.network;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.IOUtil;
import com.evrania.sdk.common.utils.R2Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkService {

    /**
     * Used for both the connect and read timeouts, in milliseconds.
     */
    private static int TIME_OUT = 1000 * 30;  // 30秒联网超时

    public static String sendRequest(NetworkRequestData requestData) {
        String response = "";
        String  requestMethod = requestData.getMethod();  // 请求方式
        if ("POST".equals(requestMethod)) {  // 只允许POST请求
            // getRequestTimes() is read again on each pass, and a value of 0 returns the empty
            // string without any attempt.
            for (int i = 0; i < requestData.getRequestTimes(); i++) {
                response = sendPostRequest(requestData);
                if (!TextUtils.isEmpty(response)) {
                    break;
                }
            }
        }
        else {  // 只支持post请求
            // Unlike NetworkUtil.doRequest, which returns null here, this throws for a method
            // other than POST.
            throw new IllegalStateException("No Send Get Request method");
        }
        return response;
    }

    private static String sendPostRequest(NetworkRequestData requestData){
        String requestUrl = requestData.getUrl();
        String requestParams = requestData.getParams();
        R2Logger.d("request url => " + requestUrl);
        R2Logger.d("request params => " + requestParams);
        String response = "";
        HttpURLConnection connection = buildConnection(requestUrl);
        // A null connection means the URL or the setup failed in buildConnection, and the attempt
        // then returns the empty string.
        if(connection!=null){
            OutputStream outputStream = null;
            DataOutputStream dataOutputStream = null;
            try {
                outputStream = connection.getOutputStream();
                dataOutputStream = new DataOutputStream(outputStream);
                dataOutputStream.write(requestParams.getBytes("utf-8"));
                dataOutputStream.flush();
                response = receiveResponse(connection);
                // disconnect is reached only when writing and reading did not throw.
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // 关闭流
                IOUtil.closeStream(outputStream);
                IOUtil.closeStream(dataOutputStream);
            }
        }

        if (!TextUtils.isEmpty(response)) {
            R2Logger.d("request response => " + response);
        } else {
            R2Logger.e("request response => null(empty)");
        }

        return response;
    }

    private static HttpURLConnection buildConnection(String requestUrl){
        // Any setup failure returns null, even one after openConnection succeeded, and that
        // connection is dropped.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }

    private static String receiveResponse(HttpURLConnection connection){
        String response = "";
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            int responseCode = connection.getResponseCode();
            R2Logger.d("HttpURLConnection responseCode => " + responseCode);
            // Any code other than 200 leaves the response empty, which sendRequest treats as a
            // failed attempt and retries if attempts remain.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                inputStream = connection.getInputStream();  // 获取返回Stream
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int length = 0;
                while ((length = inputStream.read(buf)) > 0) {  // 读取返回数据
                    byteArrayOutputStream.write(buf, 0, length);
                }
                response = new String(byteArrayOutputStream.toByteArray(), "utf-8");
            }
        }catch (Exception e){
            // A failure part way through reading resets the response to empty instead of returning
            // a partial body.
            response = "";
            e.printStackTrace();
        } finally {
            // 关闭流
            IOUtil.closeStream(inputStream);
            IOUtil.closeStream(byteArrayOutputStream);
        }
        return response;
    }
}
