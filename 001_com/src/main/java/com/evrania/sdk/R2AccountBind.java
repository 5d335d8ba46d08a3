/*
 * Binds an account name and password to an existing r2Uid by sending one request to the bind URL
 * through the shared R2ApiRequest execute path. The constructor fills the payload. handleResponse
 * turns the raw reply into the response object that executeSync or executeAsync hands back.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

public class R2AccountBind extends R2ApiRequest<RequestBindR2AccountData, ResponseBindR2AccountData> {

    private RequestBindR2AccountData requestData = null;
    private ResponseBindR2AccountData responseData = null;

    /**
     *
     * @param mContext
     *            application context
     * @param r2Uid
     *            derived from the result of Login function
     * @param r2Account
     *            r2Account/Mail account
     * @param r2Pwd
     *            r2Account/Mail account password
     * @param callback
     *            current callback
     */
    public R2AccountBind(Context mContext, String r2Uid, String r2Account, String r2Pwd, R2Callback<ResponseBindR2AccountData> callback) {
        super(mContext, callback);
        // getContext() is used instead of the raw argument because super has already reduced it to
        // the application context, or left it null when none was given.
        requestData = new RequestBindR2AccountData(getContext());
        requestData.setR2Uid(r2Uid);
        requestData.setR2RegisterAccount(r2Account);
        requestData.setR2RegisterPwd(r2Pwd);
    }

    @Override
    public int requestTime() {
        return 1;
    }

    @Override
    public ResponseBindR2AccountData handleResponse(String response) {
        // A null or empty reply leaves responseData as it was. Before any parse that is null,
        // which executeAsync reports as onCancel.
        if (response != null && !"".equals(response)) {
            responseData = new ResponseBindR2AccountData(response);
        }
        return responseData;
    }

    @Override
    public RequestBindR2AccountData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.BIND_R2_ACCOUNT_TO_R2_UID.getUrl(appContext);
    }
}
