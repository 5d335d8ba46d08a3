/*
 * Wraps a RequestData as a POST request whose body holds two form parameters: the encrypted,
 * Base64 encoded payload under "data" and a flag that FlagUtil computes from that same string
 * under "flag". The payload is built once, in the constructor. Changes made to the RequestData
 * object afterwards do not reach this request.
 */
package com.evrania.sdk.entity.request;

import com.evrania.sdk.common.utils.FlagUtil;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.network.NetworkRequestData;

/**
 * 用于封装网络请求参数和网络请求类型
 */

public class AdapterRequest extends NetworkRequestData {
    
    private RequestData requestData;
    private String url;
    private int requestTimes;
    private RequestParamsMap requestParamsMap;
    
    public AdapterRequest(RequestData requestData, String url, int requestTimes) {
        this.requestData = requestData;
        this.url = url;
        this.requestTimes = requestTimes;

        requestParamsMap = new RequestParamsMap();
        // Runs after the map is created. With a null requestData the map stays empty, so neither
        // "data" nor "flag" is sent.
        initRequestParamsMap();
    }
    
    private void initRequestParamsMap() {
        if (requestData != null) {
            String data = requestData.toBase64EncodedEncryptedData();
            String flag = FlagUtil.generateFlag(data);
            requestParamsMap.put("data", data);
            requestParamsMap.put("flag", flag);
        }
    }
    
    @Override
    public String getUrl() {
        return url;
    }
    
    @Override
    public String getMethod() {
        return "POST";
    }
    
    @Override
    public String getParams() {
        if (requestParamsMap != null) {
            return requestParamsMap.getURLEncodeRepresentation();
        }
        return "";
    }
    
    @Override
    public int getRequestTimes() {
        return requestTimes;
    }
    
    @Override
    public String getRepresentation() {
        if (requestParamsMap != null) {
            return requestParamsMap.toString();
        }
        return "";
    }
    
}
