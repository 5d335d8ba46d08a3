/*
 * A generic listener for a request outcome: a typed BaseResponse on success, a PayError, or
 * cancellation.
 */
package com.evrania.sdk.tppay.callback;

import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.response.BaseResponse;

public interface InternalCallback<T extends BaseResponse> {
	abstract void onSuccess(T response);

	abstract void onError(PayError error);
	
	abstract void onCancel();

}
