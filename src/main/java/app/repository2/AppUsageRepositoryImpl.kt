/*
 * Wraps a storage write of the app-usage value in a Completable, so the write happens only when
 * something subscribes.
 */
package app.repository2

import io.reactivex.Completable
import pt.raldalix.domain.model.AppUsage
import ui.AppStorage
import login.di.LoginSubcomponentFactory

class AppUsageRepositoryImpl(
    private val hawkRepository: AppStorage,
) : LoginSubcomponentFactory {

    override fun createSubcomponent(appUsage: AppUsage): Completable {
        return Completable.create { emitter ->
            hawkRepository.setAppUsage(appUsage)
            if(!emitter.isDisposed()){
                emitter.onComplete()
            }
        }
    }
}
