package app.preferences

import io.reactivex.Completable
import login.di.LoginSubcomponentFactory
import pt.raldalix.domain.model.AppUsage

/**
 * Saves the app usage flags (e.g. whether the wizard has been seen) through the app settings
 * repository.
 */
class PreferencesInteractor(private val appSettingsRepository: LoginSubcomponentFactory) {

    fun setAppUsage(usage: AppUsage): Completable = appSettingsRepository.createSubcomponent(usage)
}
