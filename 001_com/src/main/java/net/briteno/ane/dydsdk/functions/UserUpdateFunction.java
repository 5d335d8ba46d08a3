/*
 * Bridges an AIR extension call into the native SDKs by reading seven string arguments and storing
 * the role fields on the shared DydSdkContext singleton. For the "login" type it also reports the
 * role login to R2SDK and logs the platform user into Helpshift. Failures are sent to ActionScript
 * as "trace" status events instead of being thrown.
 */
package net.briteno.ane.dydsdk.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.helpshift.Core;
import com.helpshift.HelpshiftUser;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseGameLoginData;

import net.briteno.ane.dydsdk.DydSdkContext;

public class UserUpdateFunction implements FREFunction {

    @Override
    public FREObject call(final FREContext context, FREObject[] freObjects) {
        // Only the value "login" triggers the SDK and Helpshift calls; any other type just
        // refreshes the stored role fields.
        String type = null;

        String roleId = null;
        String roleLevel = null;
        String roleName = null;
        String serverId = null;
        boolean isNewGameRole = false;
        String newFlagStr = null;

        try {
            type = freObjects[0].getAsString();

            roleId = freObjects[1].getAsString();
            serverId = freObjects[2].getAsString();
            roleName = freObjects[3].getAsString();
            roleLevel = freObjects[4].getAsString();
            // 第6个参数只读取，不使用
            freObjects[5].getAsString();
            // Index 6 carries the new-role flag as a string.
            newFlagStr = freObjects[6].getAsString();
        } catch (Exception e) {
            // Reading stops at the first failing argument, so later fields keep their null
            // defaults.
            context.dispatchStatusEventAsync("UserUpdate参数类型错误！" + e.toString(), "trace");
        }
        try {
            // Only the exact string "1" counts as a new role; "0" or "true" both give false.
            isNewGameRole = newFlagStr.equals("1");

            // 刷新用户信息
            DydSdkContext.getInstance().roleId = roleId;
            DydSdkContext.getInstance().roleLevel = roleLevel;
            DydSdkContext.getInstance().roleName = roleName;
            DydSdkContext.getInstance().serverId = serverId;

            if (type.equals("login")) {
                // 上传角色数据
                R2SDK.getInstance(DydSdkContext.getInstance().getActivity())
                        .gameRoleAccountLogin(DydSdkContext.getInstance().getActivity(), DydSdkContext.getInstance().platformUid, roleId, roleName, roleLevel, serverId, isNewGameRole, new R2Callback<ResponseGameLoginData>() {
                            @Override
                            public void onSuccess(ResponseGameLoginData responseGameLoginData) {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(R2Error r2Error) {

                            }
                        });
                // 更新helpshift
                String uid = DydSdkContext.getInstance().platformUid;
                // The Helpshift user is keyed by the platform uid with a null second argument, and
                // shows the role name.
                Core.login(new HelpshiftUser.Builder(uid, null).setName(roleName).build());
            }

        } catch (Exception e) {
            context.dispatchStatusEventAsync("UserUpdate过程错误！" + e.toString(), "trace");
        }
        return null;
    }

}
