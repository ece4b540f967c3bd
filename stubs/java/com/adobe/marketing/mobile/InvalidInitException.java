// Stand-in for the Adobe Mobile SDK (not served): the exception an extension registration may throw.
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
}
