/*
 * Holds an account and a password for registration and writes them into the inherited myJson body
 * under "mail" and "pwd" when setMyDataIntoJson runs. Both start as empty strings, and each is
 * left out of the JSON when R2Checker.isStringNotNullAndEmpty returns false for it.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestRegisterData extends RequestData{

	private static final String _R2_REG_ACCOUNT_ = "mail";
	private String registerAccount = "";	
	private static final String _R2_REG_PWD_ = "pwd";
	private String registerPwd = "";
	
	public RequestRegisterData(Context context) {
		super(context);
	}
	
	public RequestRegisterData(Context context,
			String r2RegisterAccount,String r2RegisterPwd) {
		super(context);
		this.setR2RegisterAccount(r2RegisterAccount);
		this.setR2RegisterPwd(r2RegisterPwd);
	}
	
	public String getR2RegisterAccount() {
		return registerAccount;
	}
	public void setR2RegisterAccount(String registerAccount) {
		this.registerAccount = registerAccount;
	}
	public String getR2RegisterPwd() {
		return registerPwd;
	}
	public void setR2RegisterPwd(String registerPwd) {
		this.registerPwd = registerPwd;
	}

	@Override
	public void setMyDataIntoJson() {
		// Nothing is written when the base class has no myJson.
		if(myJson!=null)
		{
			// Separate checks and try blocks let one field be sent without the other; for example,
			// an account set with the password left at its default can produce only the "mail"
			// key.
			if(R2Checker.isStringNotNullAndEmpty(registerAccount))
			{
				try {
					myJson.put(_R2_REG_ACCOUNT_, registerAccount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(registerPwd))
			{
				try {
					myJson.put(_R2_REG_PWD_, registerPwd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
