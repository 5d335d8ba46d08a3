package net.briteno.ane.dydsdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class the AIR runtime loads. Each context it creates becomes the shared DydSdkContext.
 */
public class DydSdkExtension implements FREExtension {

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        return new DydSdkContext();
    }

    @Override
    public void dispose() {
    }
}
