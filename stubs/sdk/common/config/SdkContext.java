// Stand-in for an outside SDK's context holder (sdk.common.config.SdkContext): a singleton with the app context.
package sdk.common.config;

import android.content.Context;

public class SdkContext {
    public static Context context;

    private static final SdkContext INSTANCE = new SdkContext();

    public static SdkContext getInstance() {
        return INSTANCE;
    }
}
