/*
 * Declares a Dagger Android injector for LoginFragment, with no members of its own.
 */
package login

import dagger.android.AndroidInjector

interface LoginSubcomponent : AndroidInjector<LoginFragment>
