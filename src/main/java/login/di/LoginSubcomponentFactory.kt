/*
 * Declares one method that takes an AppUsage and returns an RxJava Completable.
 */
package login.di

import io.reactivex.Completable
import pt.raldalix.domain.model.AppUsage

interface LoginSubcomponentFactory {
    fun createSubcomponent(appUsage: AppUsage): Completable
}
