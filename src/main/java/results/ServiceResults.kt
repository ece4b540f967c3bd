package results

import app.model.ServiceError
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Passes the response on, so the caller can look at its code and set a cause before [unwrap].
 */
fun <T : ServiceError> Single<T>.wrap(): Single<T> = this

/**
 * A refused session token (codes -2 and -6) fails with ParkingNotAllowedException; otherwise a
 * cause set on the response fails with that cause, and a response without one goes on.
 */
fun <T : ServiceError> Single<T>.unwrap(): Single<T> =
    flatMap {
        it.handleSpecialCode()
        val cause = it.cause
        if (cause != null) Single.error<T>(cause) else Single.just(it)
    }

fun <T : ServiceError> Single<T>.unwrapCompletable(): Completable = unwrap().ignoreElement()
