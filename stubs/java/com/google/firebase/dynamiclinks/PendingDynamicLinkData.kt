// Stand-in for a resolved Dynamic Link: the deep link it carries.
package com.google.firebase.dynamiclinks

import android.net.Uri

class PendingDynamicLinkData internal constructor(val link: Uri?)
