/*
 * Declares an AndroidInjector for SettingsFragment and adds no members.
 */
package app.settings

import dagger.android.AndroidInjector

interface SettingsSubcomponentBuilder : AndroidInjector<SettingsFragment> {
}
