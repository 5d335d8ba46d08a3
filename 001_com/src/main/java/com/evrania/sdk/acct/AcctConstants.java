/*
 * Account-type codes, account-management source tags and operation status codes shared by the
 * account dialogs. The type codes are strings compared with the bind type chosen in
 * AcctBindDialog.
 */
package com.evrania.sdk.acct;

public class AcctConstants {
   
	public static final String ACCOUNT_TYPE_GUEST = "5";
	public static final String ACCOUNT_TYPE_FACEBOOK = "2";//账号系统的值
	public static final String ACCOUNT_TYPE_GOOGLE    = "8";//账号系统的值
	public static final String ACCOUNT_TYPE_GOOGLE_GAMES   = "3";//账号系统的值
	
	public static final String ACCOUNT_MANAGEMENT_SOURCE_OUT = "out";//账号管理的接入来源(来自SDK-UI外部的请求)
	public static final String ACCOUNT_MANAGEMENT_SOURCE_IN = "in";//账号管理的接入来源(来自SDK-UI内部的请求)
	
	/**
	 * AcctBindDialog sends this, with the message "cancelled", when its close icon is tapped.
	 */
	public static final int OP_CANCELLED = -1;//操作被取消
	public static final int OP_LOG_OUT = 100;//login out 

	
}
