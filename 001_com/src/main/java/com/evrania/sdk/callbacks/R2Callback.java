package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/**
 * @describe SDK回调callback
 */
public interface R2Callback<T> {

	/**
	 * 成功
	 */
	 void onSuccess(T data);

	/**
	 * 被取消
	 */
	 void onCancel();

	/**
	 * 异常
	 * @param error
	 */
	 void onError(R2Error error);
}
