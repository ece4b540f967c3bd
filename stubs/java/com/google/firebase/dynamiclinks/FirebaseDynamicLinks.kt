// Stand-in for Firebase Dynamic Links (a host link service): resolves the link from the intent itself, with no link server.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    /**
     * The link carried by the intent's data; a long Dynamic Link (one with a `link` query
     * parameter) gives that parameter. An intent without data gives null, as when the app was not
     * opened from a link.
     */
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> {
        val data = intent?.data ?: return Tasks.forResult(null)
        val longLinkTarget = if (data.isHierarchical) data.getQueryParameter("link") else null
        val deepLink = longLinkTarget?.let { Uri.parse(it) } ?: data
        return Tasks.forResult(PendingDynamicLinkData(deepLink))
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}
