/*
 * Shared base for every API call. A subclass supplies the payload, URL, send count and parser, and
 * this class runs them in that order. executeSync does the network call on the calling thread and
 * returns the parsed result. executeAsync runs executeSync on a new thread and posts the outcome
 * back through a Handler made on the caller's thread as onSuccess, onError or onCancel.
 */
package com.evrania.sdk;

import android.content.Context;
import android.os.Handler;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.network.NetworkImpl;

/**
 * All the API Request inherit the current class
 */
public abstract class R2ApiRequest<M extends RequestData, T extends ResponseData> {

    private R2Callback<T> callback = null;
    public Context appContext = null;

    /**
     * Only the application context is kept. A null argument leaves appContext null, and subclasses
     * then pass that null on to their payload and URL lookups.
     */
    public void setContext(Context context) {
        if (context != null)
            appContext = context.getApplicationContext();
    }

    public Context getContext() {
        return appContext;
    }

    private Handler handler = null;
    /**
     * There is one error object per request, used both for a handler failure and for server
     * errors, so a second execute overwrites the code and description of the first.
     */
    private R2Error r2Error = null;

    public R2ApiRequest(Context mContext, R2Callback<T> callback) {
        setContext(mContext);
        this.callback = callback;
        r2Error = new R2Error();
    }

    /**
     * Description: extracting and converting the String response to the output response providers
     *
     * @param response
     * @return
     */
    public abstract T handleResponse(String response);

    /**
     * Description: the content of request payload
     *
     * @return
     */
    public abstract M requestData();

    /**
     * Description: URL determines which resource a client needs in a request
     *
     * @return
     */
    public abstract String requestUrl();

    /**
     * Description: the amount of times should the request be sent out.
     *
     * @return
     */
    public abstract int requestTime();

    private String response = "";

    /**
     * Description: syn execute, with no handler.
     *
     * @return the result of response in the generic T type.
     */
    public T executeSync() {
        final M requestData = requestData();
        // The raw reply is kept in the response field before parsing. requestTime() is passed as
        // the count argument of request_with_times.
        response = NetworkImpl.request_with_times(requestData, requestUrl(), requestTime());
        return handleResponse(response);
    }

    /**
     * Description: async execute
     *
     */
    public void executeAsync() {
        try {
            R2Logger.i("Handler in the R2ApiRequest is created in the thread = " + Thread.currentThread().getId());
            // new Handler() binds to the current thread's Looper and throws on a thread without
            // one. On that failure the caller gets onError with code -1001 at once, and no network
            // call is made.
            handler = new Handler();
        } catch (Exception e) {
            e.printStackTrace();

            r2Error.setCode("-1001");
            r2Error.setDesc("failed to create the handler");

            if (callback != null) {
                callback.onError(r2Error);
            }

            handler = null;
        }

        if (handler == null) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                final T rst = executeSync();

                // A null parse, such as after an empty reply, is reported as a cancel, not as an
                // error.
                if (rst == null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
                    return;
                }

                String code = rst.getCode();
                String msg = rst.getMsg();

                // A null code or message becomes "". A reply without a code therefore fails the
                // "0" check and reaches onError with code "".
                code = code == null ? "" : code;
                msg = msg == null ? "" : msg;

                if ("0".equals(code)) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(rst);
                            }
                        }
                    });
                } else {
                    r2Error.setCode(code);
                    r2Error.setDesc(msg);
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null)
                                callback.onError(r2Error);
                        }
                    });
                }
            }
        }.start();
    }
}
