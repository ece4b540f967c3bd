/*
 * Dagger injector contract for NotificationsFragment.
 */
package notifications

import dagger.android.AndroidInjector

interface NotificationsFragmentInjector : AndroidInjector<NotificationsFragment>
