package app.common.source

import app.apierrors.CodedApiError
import ga.r_2

/**
 * Implementations supply state through observeState, typed by CodedApiError.
 */
interface StateSource{
    fun observeState(): r_2<CodedApiError>
}
