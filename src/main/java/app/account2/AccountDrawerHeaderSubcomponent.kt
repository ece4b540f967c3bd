/*
 * Dagger Android injector type for AccountDrawerHeader, adding no members.
 */
package app.account2

import dagger.android.AndroidInjector

interface AccountDrawerHeaderSubcomponent : AndroidInjector<AccountDrawerHeader>
