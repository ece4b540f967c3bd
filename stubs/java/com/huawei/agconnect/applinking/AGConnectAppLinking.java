// Stand-in for Huawei AppGallery Connect App Linking (not served): hands back the link in the launching intent's data.
package com.huawei.agconnect.applinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AGConnectAppLinking {
    private static final AGConnectAppLinking INSTANCE = new AGConnectAppLinking();

    private AGConnectAppLinking() {
    }

    public static AGConnectAppLinking getInstance() {
        return INSTANCE;
    }

    /** A completed task with the intent's data URI as the deep link, or with null when there is none. */
    public Task<ResolvedLinkData> getAppLinking(Activity activity) {
        Intent intent = activity.getIntent();
        Uri link = intent == null ? null : intent.getData();
        return Tasks.forResult(link == null ? null : new ResolvedLinkData(link));
    }
}
