package jh

import ga.r_2
import app.errors2.State

/**
 * Supplies the current State to callers through observeState.
 */
interface StateProvider {

    /**
     * @return single emitting the state
     */
    fun observeState(): r_2<State>
}
