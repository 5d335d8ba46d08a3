/*
 * Builds the order-placement request to the payment server. It adds the product, user, server,
 * transaction id and role to the shared signed parameters and targets the place-order endpoint.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;
import com.evrania.sdk.entity.RequestParamsMap;

public class R2PlaceOrder extends BaseRequest {

    private String productId = "";
    private String userId = "";
    private String serverId = "";
    private String mobile_transid = "";
    private String roleId = "";

    private static final String _PRODUCTID = "productId";
    private static final String _USERID = "userid";
    private static final String _SERVERID = "server";
    private static final String _MOBILE_TRANSID = "mobile_transid";
    private static final String _ROLEID = "role";


    public R2PlaceOrder(Context context, String productId,
                        String userId, String serverId, String mobile_transid, String roleId) {
        super(context);
        this.productId = productId;
        this.userId = userId;
        this.serverId = serverId;
        this.mobile_transid = mobile_transid;
        this.roleId = roleId;
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        // Runs inside buildSign, so these five fields are part of the signed string. The server id
        // goes out under the key server and the role id under role.
        RequestParamsMap requestParams = super.buildRequestParams();
        requestParams.put(_PRODUCTID, productId);
        requestParams.put(_USERID, userId);
        requestParams.put(_SERVERID, serverId);
        requestParams.put(_MOBILE_TRANSID, mobile_transid);
        requestParams.put(_ROLEID, roleId);
        return requestParams;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getMobile_transid() {
        return mobile_transid;
    }

    @Override
    public String getUrl() {
        // The URL is resolved from the context given at construction.
        return R2PayRequestURL.getPlaceOrderUrl(ctx);
    }


}
