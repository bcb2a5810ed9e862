// Stand-in for the Estimote SDK's entry point, which no registry serves: the cloud sign-in is not
// rebuilt, so initialize takes the id and token and does nothing more.
package com.estimote.sdk;

import android.content.Context;

public class EstimoteSDK {

    public static void enableDebugLogging(boolean enable) {
    }

    public static void initialize(Context context, String appId, String appToken) {
    }
}
