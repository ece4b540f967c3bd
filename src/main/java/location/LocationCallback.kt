package location

/**
 * Receives a location result, or the exception that prevented it.
 */
interface LocationCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(exception: Exception)
}
