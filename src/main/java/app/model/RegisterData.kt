package app.model

/**
 * Class containing all Register endpoint fields
 *
 * @param nif NIF of User
 * @param phoneNumber User phone number
 * @param email User email
 */
data class RegisterData(
    val nif: String,
    val phoneNumber: String?,
    val email: String?
)
