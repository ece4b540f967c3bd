package app.repository2

import io.reactivex.Completable
import pt.raldalix.domain.model.AppUsage
import ui.AppStorage
import usage.AppUsageRepository

class AppUsageRepositoryImpl(
    private val hawkRepository: AppStorage,
) : AppUsageRepository {

    override fun saveAppUsage(appUsage: AppUsage): Completable {
        return Completable.create { emitter ->
            hawkRepository.appUsage = appUsage
            if(!emitter.isDisposed()){
                emitter.onComplete()
            }
        }
    }
}
