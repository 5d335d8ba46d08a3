/*
 * Adds the device id to the base request's JSON under "deviceid" once one is set.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestDeviceActivationData extends RequestData {

	private String deviceId = "";

	private static final String _DEVICE_ID_ = "deviceid";

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public RequestDeviceActivationData(Context context) {
		super(context);
	}

	@Override
	public void setMyDataIntoJson() {
		if(myJson!=null)
		{
			// The key is left out entirely when myJson is missing or when the id is null or empty,
			// and empty is the default.
			if(R2Checker.isStringNotNullAndEmpty(deviceId))
			{
				try {
					myJson.put(_DEVICE_ID_, deviceId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
