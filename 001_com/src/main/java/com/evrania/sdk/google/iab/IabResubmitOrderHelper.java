/*
 * Holds a context and exposes resubmitOrder, whose body is empty.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

public class IabResubmitOrderHelper
{

	private Context mCtx;

	public IabResubmitOrderHelper(Context ctx)
	{
		mCtx = ctx;
	}

	/**
	 * 目前不做任何重新提交
	 */
	public void resubmitOrder ()
	{
	}
}
