/*
 * Dagger AndroidInjector type for injecting members into AccountDetailsFragment.
 */
package app.account.details

import dagger.android.AndroidInjector

interface AccountDetailsFragmentInjector : AndroidInjector<AccountDetailsFragment>
