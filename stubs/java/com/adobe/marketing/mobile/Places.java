// Stand-in for the Adobe Mobile SDK (not served): the Places extension, whose registration just succeeds.
package com.adobe.marketing.mobile;

public final class Places {
    private Places() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
