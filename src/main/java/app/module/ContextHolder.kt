/*
 * Holds an Android Context as one read-only property.
 */
package app.module

import android.content.Context

class ContextHolder(val context: Context)
