/*
 * Declares the Dagger Android injector type for SupportFragment; its injection method comes from
 * AndroidInjector.
 */
package app.support

import dagger.android.AndroidInjector

interface SupportFragmentSubcomponent : AndroidInjector<SupportFragment>
