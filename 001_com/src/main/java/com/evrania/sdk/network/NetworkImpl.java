/*
 * Checks the request data and URL, then wraps them with the attempt count in an AdapterRequest for
 * NetworkService.sendRequest, logging the URL, the plain request data and the response.
 */
package com.evrania.sdk.network;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.request.AdapterRequest;
import com.evrania.sdk.entity.request.RequestData;

public class NetworkImpl {
	
	/**
	 * 根据url请求接口。需要RequestData和url，RequestData里所有参数会被使用
	 * @param requestData 需要传递给服务器的参数
	 * @param requestUrl 请求地址
	 * @param time 请求次数，不大于0时按1次处理
	 * @return
	 */
	public static String request_with_times(final RequestData requestData,
                                            String requestUrl,
                                            int time) {
		
		String response = "";
		
		// Missing request data or an empty URL returns null before any network work, while a
		// failed request returns whatever sendRequest gave, such as an empty string.
		if (requestData == null) {
			return null;
		}
		
		if ((requestUrl == null) || "".equals(requestUrl)) {
			return null;
		}
		if (time <= 0) {
			time = 1;
		}
		
		R2Logger.i("request url => " + requestUrl);
		R2Logger.i("plain request data => " + requestData.toString());
		AdapterRequest adapterRequest = new AdapterRequest(requestData, requestUrl, time);
		response = NetworkService.sendRequest(adapterRequest);
		if (TextUtils.isEmpty(response)) {
			R2Logger.i("plain response => " + "null");
		} else {
			R2Logger.i("plain response => " + response);
		}
		return response;
	}

	
}
