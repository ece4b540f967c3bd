// Stand-in for the Adobe Mobile SDK (not served): the MobileServices extension, whose registration just succeeds.
package com.adobe.marketing.mobile;

public final class MobileServices {
    private MobileServices() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
