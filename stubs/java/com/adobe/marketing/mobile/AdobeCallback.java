// Stand-in for the Adobe Mobile SDK (not served): the callback that MobileCore.start calls.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
