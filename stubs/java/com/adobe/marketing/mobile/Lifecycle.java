// Stand-in for the Adobe Mobile SDK (not served): the Lifecycle extension, whose registration just succeeds.
package com.adobe.marketing.mobile;

public final class Lifecycle {
    private Lifecycle() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
