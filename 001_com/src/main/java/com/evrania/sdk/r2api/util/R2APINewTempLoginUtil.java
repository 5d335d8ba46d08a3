package com.evrania.sdk.r2api.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.UUIDFactory;

public class R2APINewTempLoginUtil {
    /**
     * get the saved temp login id,generate it from the Google ADID or a UUID if missing, and save it
     */
    public static String getTempLoginId(Context context) {

        String id = R2NewTempLoginUtil.getTempLoginId(context);
        //if tempLoginId is empty or null ,then generate it and save it
        if (TextUtils.isEmpty(id)) {
            R2Logger.i("temploginid is generated");
            id = generateTempLoginId(context);
        }//end of id is empty

        R2NewTempLoginUtil.saveTempLoginId(context, id);

        return id;
    }

    public static String getRefreshTempLoginId(Context context) {
        R2Logger.d("getRefreshTempLoginId() called");

        String guestId = UUIDFactory.generateUUID();

        R2NewTempLoginUtil.saveTempLoginId(context, guestId);

        return guestId;
    }


    /**
     * generate the temp login id via Ad_id ,UUID
     *
     * @return temp login id
     */
    public static String generateTempLoginId(Context context) {
        String id = "";

        /**
         * Get the Google AD_ID as the guest uid,first
         */
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = adInfo.getId();
            R2Logger.i("retrieve the google ADID  = " + id);
        } catch (Exception e) {
            R2Logger.e("failed to retrieve the google ADID,exception = " + e);
            e.printStackTrace();
            id = "";
        }//end of try

        /**
         * use UUID if Google AD_ID can't be retrieved
         */
        if (TextUtils.isEmpty(id)) {
            id = UUIDFactory.generateUUID();
            R2Logger.e("UUID is used as the Guest Login ID = " + id);
        }//end of if

        return id;

    }

}
