// Stand-in for the sticky-layoutmanager library (not served): an adapter tells which rows are headers.
package com.jay.widget;

public interface StickyHeaders {
    boolean isStickyHeader(int position);
}
