// Stand-in for the Adobe Mobile SDK (not served): the UserProfile extension, whose registration just succeeds.
package com.adobe.marketing.mobile;

public final class UserProfile {
    private UserProfile() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
