package jh

import io.reactivex.Single
import app.errors2.ApiError

/**
 * Supplies the current State to callers through observeState.
 */
interface StateProvider {

    /**
     * @return single emitting the state
     */
    fun observeState(): Single<ApiError>
}
