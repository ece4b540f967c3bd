/*
 * Dagger component that injects ActiveParkingSessionView from the ContextHolder and
 * AlarmManagerHolder modules.
 */
package app.parking2

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import dagger.Component
import dagger.android.AndroidInjector

@Component(modules = [ContextHolder::class, AlarmManagerHolder::class])
interface ComponentHolder : AndroidInjector<ActiveParkingSessionView>
