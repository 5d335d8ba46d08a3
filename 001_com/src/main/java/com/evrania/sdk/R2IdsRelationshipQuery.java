/*
 * Queries the server for the links between an r2Uid and third-party user ids. The constructor
 * chosen sets which side is the key. The request goes out with a send count of 3. Both
 * constructors fill all three payload fields and put "" in the fields that are not part of the
 * key.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;

public class R2IdsRelationshipQuery extends R2ApiRequest<RequestQueryIdsRelationshipData, ResponseQueryIdsRelationshipData> {
    private RequestQueryIdsRelationshipData requestData = null;
    private ResponseQueryIdsRelationshipData responseData = null;

    /**
     * when querying the third party's uids associated with the given r2Uid
     * @param mContext
     * @param r2Uid
     * @param callback
     */
    public R2IdsRelationshipQuery(Context mContext, String r2Uid, R2Callback<ResponseQueryIdsRelationshipData> callback) {
        super(mContext, callback);
        requestData = new RequestQueryIdsRelationshipData(getContext());
        requestData.setR2Uid(r2Uid);
        // Type and user id are blanked, so only the r2Uid identifies what to look up.
        requestData.setThirdPartyType("");
        requestData.setThirdPartyUserId("");
    }

    /**
     * when performing getting r2Uid associated with the third party's uid
     * @param mContext
     * @param thirdPartyUserId
     * @param thirdPartyType
     * @param callback
     */
    public R2IdsRelationshipQuery(Context mContext, String thirdPartyUserId, String thirdPartyType, R2Callback<ResponseQueryIdsRelationshipData> callback) {
        super(mContext, callback);
        requestData = new RequestQueryIdsRelationshipData(getContext());
        // The r2Uid is blanked, so the third-party id and type form the key. For example, (ctx,
        // fbUid, "2", cb) sends that uid with type "2" and an empty r2Uid.
        requestData.setR2Uid("");
        requestData.setThirdPartyUserId(thirdPartyUserId);
        requestData.setThirdPartyType(thirdPartyType);
    }

    @Override
    public int requestTime() {
        return 3;
    }

    @Override
    public ResponseQueryIdsRelationshipData handleResponse(String response) {
        // A null or empty reply keeps the previous responseData. Before the first parse that is
        // null, and executeAsync then reports onCancel.
        if (response != null && !"".equals(response)) {
            responseData = new ResponseQueryIdsRelationshipData(response);
        }
        return responseData;
    }

    @Override
    public RequestQueryIdsRelationshipData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.QUERY_IDS_RELATIONSHIP.getUrl(appContext);
    }
}
