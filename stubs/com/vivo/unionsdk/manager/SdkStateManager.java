// Stand-in for vivo union SDK's SdkStateManager (the SDK is not served): whether the vivo service app is
// connected; here it never is.
package com.vivo.unionsdk.manager;

public class SdkStateManager {

    private static final SdkStateManager instance = new SdkStateManager();

    public static SdkStateManager getInstance() {
        return instance;
    }

    public boolean isReady() {
        return false;
    }
}
