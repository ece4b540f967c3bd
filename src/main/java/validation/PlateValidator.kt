package validation

/**
 * Checks a whole text against a regular expression from the remote settings (plates, NIF,
 * passwords).
 */
class PlateValidator(private val regex: String) {

    fun isValid(text: String): Boolean = Regex(regex).matches(text)
}
