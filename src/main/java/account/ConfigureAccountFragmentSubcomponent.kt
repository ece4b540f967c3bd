/*
 * A Dagger subcomponent that injects ConfigureAccountFragment, built through the AndroidInjector
 * builder nested inside it.
 */
package account

import dagger.Subcomponent
import dagger.android.AndroidInjector

@Subcomponent
interface ConfigureAccountFragmentSubcomponent : AndroidInjector<ConfigureAccountFragment> {

    @Subcomponent.Builder
    abstract class Builder : AndroidInjector.Builder<ConfigureAccountFragment>()
}
