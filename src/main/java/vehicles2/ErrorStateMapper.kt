/*
 * Maps any error to the failed-favorite-update state, keeping the cause.
 */
package vehicles2

object ErrorStateMapper : (Throwable) -> VehiclesState {
    override fun invoke(error: Throwable): VehiclesState = VehiclesState.ErrorSettingFavorite(error)
}
