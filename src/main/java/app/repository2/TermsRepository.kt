/*
 * Reports the result of the updateRgpd call as a CodedApiError. observeState calls updateRgpd and
 * maps the reply through TermsMapper, which copies only the error code and message.
 */
package app.repository2

import api.client.ParkingServiceApi
import app.api2.AcceptRgpdResponse
import app.apierrors.CodedApiError
import io.reactivex.Single
import app.common.source.StateSource

class TermsRepository(
    private val networkRepository: ParkingServiceApi
) : StateSource {

    override fun observeState(): Single<CodedApiError> =
        networkRepository.updateRgpd()
            .map(::mapTerms)

    object TermsMapper : (AcceptRgpdResponse) -> CodedApiError {

        // errorMessage is stored under the plural field name messages.
        override fun invoke(data: AcceptRgpdResponse): CodedApiError =
            CodedApiError(
                code = data.errorCode,
                messages = data.errorMessage
            )

    }

    private fun mapTerms(
        data: AcceptRgpdResponse
    ): CodedApiError = TermsMapper(data)

}
