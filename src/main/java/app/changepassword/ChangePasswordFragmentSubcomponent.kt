/*
 * Dagger Android injector type for ChangePasswordFragment, with no members of its own.
 */
package app.changepassword

import dagger.android.AndroidInjector

interface ChangePasswordFragmentSubcomponent : AndroidInjector<ChangePasswordFragment>
