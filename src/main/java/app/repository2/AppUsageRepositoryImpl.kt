package app.repository2

import ga.b_2
import pt.raldalix.domain.model.AppUsage
import ui.AppStorage
import usage.AppUsageRepository

class AppUsageRepositoryImpl(
    private val hawkRepository: AppStorage,
) : AppUsageRepository {

    override fun saveAppUsage(appUsage: AppUsage): b_2 {
        return b_2.f { emitter ->
            hawkRepository.appUsage = appUsage
            if(!emitter.c()){
                emitter.b()
            }
        }
    }
}
