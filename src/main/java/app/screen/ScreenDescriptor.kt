/*
 * Describes a screen by its layout resource id, an optional title and an optional fragment.
 */
package app.screen

import androidx.fragment.app.Fragment

interface ScreenDescriptor {

    fun getLayoutResId(): Int

    fun getTitle(): String?

    fun getFragment(): Fragment?
}
