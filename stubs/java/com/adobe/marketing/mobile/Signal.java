// Stand-in for the Adobe Mobile SDK (not served): the Signal extension, whose registration just succeeds.
package com.adobe.marketing.mobile;

public final class Signal {
    private Signal() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
