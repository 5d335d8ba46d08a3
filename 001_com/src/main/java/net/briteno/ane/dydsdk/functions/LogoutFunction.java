/*
 * Forwards a logout to R2SDKAPI for the activity held by DydSdkContext, without reading any
 * arguments or dispatching anything back.
 */
package net.briteno.ane.dydsdk.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.evrania.sdk.r2api.R2SDKAPI;

import net.briteno.ane.dydsdk.DydSdkContext;

public class LogoutFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] freObjects) {
        R2SDKAPI.getInstance(DydSdkContext.getInstance().getActivity()).logout(DydSdkContext.getInstance().getActivity());
        return null;
    }
}
