/*
 * Declares a source whose state arrives once, as a CodedApiError through a Single.
 */
package app.common.source

import app.apierrors.CodedApiError
import io.reactivex.Single

interface StateSource{
    fun observeState(): Single<CodedApiError>
}
