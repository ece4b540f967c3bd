// Stand-in for the Adobe Mobile SDK (not served): the Campaign extension, whose registration just succeeds.
package com.adobe.marketing.mobile;

public final class Campaign {
    private Campaign() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
