/*
 * Tries Google Games sign-in, and whenever no Google user id is obtained it falls back to
 * doTokenOrTempLogin, which calls the inherited onThirdPartyLoginFinished with an empty uid.
 * Before prompting Google it checks two stored values. A Facebook-token flag together with a saved
 * login token skips Google when checkFacebookToken is set. A persisted cancel counter skips Google
 * once it reaches checkTempLoginCount. googleGamesLoginCallback resets that counter on success and
 * raises it on cancel, and cancel and error never reach loginCallback directly.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

public class R2LoginWithGoogleGames extends R2LoginWithThirdPartyUidBindedHelper {


    /**
     * When true, a stored Facebook login token takes priority over Google Games sign-in; the
     * two-argument constructor leaves it false.
     */
    private boolean checkFacebookToken;

    /**
     * True only when a positive checkTempLoginCount was given; it gates both the skip check in
     * doThirdPartyLogin and the counter increment in onCancel.
     */
    private boolean isCheckTempLoginCount;
    private boolean noPlus;

    private int checkTempLoginCount;


    public R2LoginWithGoogleGames(Activity activity, R2Callback<ResponseLoginData> loginCallback) {
        super(activity, "3", loginCallback);
    }

    public R2LoginWithGoogleGames(Activity activity, boolean checkFacebookToken, R2Callback<ResponseLoginData> loginCallback) {
        this(activity, loginCallback);
        this.checkFacebookToken = checkFacebookToken;
    }

    public R2LoginWithGoogleGames(Activity activity, boolean checkFacebookToken, int checkTempLoginCount, R2Callback<ResponseLoginData> loginCallback) {
        this(activity, loginCallback);
        this.checkFacebookToken = checkFacebookToken;
        this.checkTempLoginCount = checkTempLoginCount;
        isCheckTempLoginCount = true;
        // A count of zero or less disables the limit; otherwise a limit of 0 and a stored count of
        // 0 would satisfy 0 >= 0 and skip Google on the first try.
        if (checkTempLoginCount <= 0) {
            isCheckTempLoginCount = false;
        }
    }

    public R2LoginWithGoogleGames(Activity activity, boolean checkFacebookToken, int checkTempLoginCount, boolean noPlus, R2Callback<ResponseLoginData> loginCallback) {
        this(activity, checkFacebookToken, checkTempLoginCount, loginCallback);
        this.noPlus = noPlus;
    }

    @Override
    public void doThirdPartyLogin() {

        // The flag and a non-empty token are both required; either one alone still leads to the
        // Google Games path.
        boolean existsFacebookToken = SharedPreferenceUtil.getBoolean(mainActivity.getApplicationContext(), "R2_FACEBOOK_TOKEN");
        String loginToken = R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());

        //if facebook token must be checked and a stored facebook login token exists, log in with the stored token
        if (checkFacebookToken && existsFacebookToken && !TextUtils.isEmpty(loginToken)) {
            R2Logger.d("checkFacebookToken is true and facebookLoginToken exists, so login with facebooktoken");
            // The empty uid is the same call doTokenOrTempLogin makes, so this branch ends like
            // the Google fallbacks.
            onThirdPartyLoginFinished("");
        } else {
            R2Logger.d("checkFacebookToken is false or facebookLoginToken not exists, so login with google games");
            int cancelCount = SharedPreferenceUtil.getInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count");
            R2Logger.i("cancelCount = " + cancelCount);
            // With checkTempLoginCount 3, two stored cancels still prompt Google because 2 >= 3
            // fails; after a third cancel stores 3, later calls go straight to doTokenOrTempLogin.
            if (isCheckTempLoginCount && cancelCount >= checkTempLoginCount) {
                doTokenOrTempLogin();
            } else {
                    /**
                     * 调用GooglePlay登陆接口
                     */
                    R2GoogleGamesApi.login(mainActivity, googleGamesLoginCallback);
            }
        }
    }

    private GoogleGamesCallback googleGamesLoginCallback = new GoogleGamesCallback<GoogleGamesUserInfo>() {
        @Override
        public void onSuccess(GoogleGamesUserInfo rst) {
            R2Logger.i("LoginWithGoogleGames Succeeded.");
            //reset login cancel count
            SharedPreferenceUtil.putInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count", 0);
            // The values stay empty when rst or its id is null, so both cases take the
            // doTokenOrTempLogin branch.
            String thirdPartyUid = "";
            String name = "";
            if (rst != null) {
                thirdPartyUid = rst.getUserId();
                name = rst.getName();
                if (thirdPartyUid == null)
                    thirdPartyUid = "";
                if (name == null)
                    name = "";
            }
            if (TextUtils.isEmpty(thirdPartyUid)) {
                doTokenOrTempLogin();
            } else {
                onThirdPartyLoginFinished(thirdPartyUid);
            }
        }

        @Override
        public void onCancel() {
            R2Logger.i("LoginWithGoogleGames cancelled.");
            // The counter grows only when the limit is active, so an object built without a count
            // never stores cancels.
            if (isCheckTempLoginCount) {
                int cancelCount = SharedPreferenceUtil.getInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count");
                cancelCount++;

                R2Logger.i("googlegame login onCancel, so the cancelConunt becomes " + cancelCount);
                SharedPreferenceUtil.putInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count", cancelCount);
            }
            // A cancel is not passed to loginCallback; it falls back to the empty-uid login just
            // as an error does.
            doTokenOrTempLogin();
        }

        @Override
        public void onError(GoogleGamesError error) {
            R2Logger.e("GLoginWithGoogleGames failed" + " [code:" + error.getCode() + "desc=" + error.getMsg() + "]");
            doTokenOrTempLogin();
        }
    };

    private void doTokenOrTempLogin() {
        R2Logger.e("doTokenOrTempLogin() called");
        onThirdPartyLoginFinished("");
    }
}
