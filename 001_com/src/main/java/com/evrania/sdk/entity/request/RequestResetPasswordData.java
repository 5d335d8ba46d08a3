/*
 * Carries one email for a password reset and puts it into myJson under "mail" only when
 * R2Checker.isStringNotNullAndEmpty returns true for it.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestResetPasswordData extends RequestData {

	private String activatedEmail = "";

	private static final String _EMAIL_ = "mail";
	
	public String getActivatedEmail() {
		return activatedEmail;
	}

	public void setActivatedEmail(String activatedEmail) {
		this.activatedEmail = activatedEmail;
	}

	public RequestResetPasswordData(Context context) {
		super(context);
	}
	
	/**
	 * If myJson is null the call does nothing.
	 */
	@Override
	public void setMyDataIntoJson() {
		if(myJson!=null)
		{
			if(R2Checker.isStringNotNullAndEmpty(activatedEmail))
			{
				try {
					myJson.put(_EMAIL_, activatedEmail);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
		}	
		
	}

}
