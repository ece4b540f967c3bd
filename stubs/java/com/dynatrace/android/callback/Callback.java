// Stand-in for the Dynatrace agent's click instrumentation (not served): calls are accepted and dropped.
package com.dynatrace.android.callback;

import android.view.MenuItem;
import android.view.View;

public final class Callback {
    private Callback() {
    }

    public static void onClick_ENTER(View view) {
    }

    public static void onClick_EXIT() {
    }

    public static void onOptionsItemSelected_ENTER(MenuItem item) {
    }

    public static void onOptionsItemSelected_EXIT() {
    }
}
