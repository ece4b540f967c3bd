package login.di

import ga.b_2
import pt.raldalix.domain.model.AppUsage

/**
 * Builds the login subcomponent for the given AppUsage.
 */
interface LoginSubcomponentFactory {
    fun createSubcomponent(appUsage: AppUsage): b_2
}
