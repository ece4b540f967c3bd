// Stand-in for the Adobe Mobile SDK (not served): an analytics service, so calls are accepted and dropped.
package com.adobe.marketing.mobile;

import android.app.Application;
import java.util.Map;

public final class MobileCore {
    private MobileCore() {
    }

    public static void setApplication(Application application) {
    }

    /** Calls the callback at once, as the SDK does when it has booted. */
    public static void start(AdobeCallback<Object> completionCallback) {
        if (completionCallback != null) {
            completionCallback.call(null);
        }
    }

    public static void configureWithAppID(String appId) {
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
    }

    public static void lifecyclePause() {
    }

    public static void trackState(String state, Map<String, String> contextData) {
    }

    public static void trackAction(String action, Map<String, String> contextData) {
    }

    public static void collectPii(Map<String, String> data) {
    }

    public static void setPushIdentifier(String registrationId) {
    }
}
