// Stand-in for the Adobe Mobile SDK (not served): the Analytics extension, whose registration just succeeds.
package com.adobe.marketing.mobile;

public final class Analytics {
    private Analytics() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
