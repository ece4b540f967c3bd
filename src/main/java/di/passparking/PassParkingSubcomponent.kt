/*
 * Dagger subcomponent whose factory builds the injector that fills PassParking's injected members.
 * It declares no modules.
 */
package di.passparking

import dagger.Subcomponent
import dagger.android.AndroidInjector
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.pass_parking.PassParking

@Subcomponent
interface PassParkingSubcomponent : AndroidInjector<PassParking> {

    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<PassParking>

}
