// Stand-in for the Adobe Mobile SDK (not served): the PlacesMonitor extension, whose registration just succeeds.
package com.adobe.marketing.mobile;

public final class PlacesMonitor {
    private PlacesMonitor() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
