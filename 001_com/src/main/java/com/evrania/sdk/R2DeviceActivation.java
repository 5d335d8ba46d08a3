/*
 * Sends the device id to the activation URL through the shared R2ApiRequest path and parses the
 * reply into the activation response. It uses a send count of 3, where the login and bind requests
 * use 1. handleResponse returns null until a non-empty reply has been parsed.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestDeviceActivationData;
import com.evrania.sdk.entity.response.ResponseDeviceActivationData;

public class R2DeviceActivation extends R2ApiRequest<RequestDeviceActivationData, ResponseDeviceActivationData> {

    RequestDeviceActivationData requestData = null;
    ResponseDeviceActivationData responseData = null;

    public R2DeviceActivation(Context mContext, String deviceID, R2Callback<ResponseDeviceActivationData> callback) {
        super(mContext, callback);

        requestData = new RequestDeviceActivationData(getContext());
        requestData.setDeviceId(deviceID);
    }

    @Override
    public int requestTime() {
        // Passed to NetworkImpl.request_with_times as its count argument.
        return 3;
    }

    @Override
    public ResponseDeviceActivationData handleResponse(String response) {
        if (response != null && !"".equals(response)) {
            responseData = new ResponseDeviceActivationData(response);
        }
        return responseData;
    }

    @Override
    public RequestDeviceActivationData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.DEVICE_ACTIVATION.getUrl(appContext);
    }
}
