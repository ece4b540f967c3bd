// Stand-in for the Adobe Mobile SDK (not served): the Identity extension, whose registration just succeeds.
package com.adobe.marketing.mobile;

public final class Identity {
    private Identity() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
