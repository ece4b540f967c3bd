/*
 * Dagger injector contract for PickElementFragment, with no further members.
 */
package ui.pickelement

import dagger.android.AndroidInjector

interface PickElementSubcomponent : AndroidInjector<PickElementFragment> {
}
