package consent

/**
 * The kinds of data collection the user can consent to.
 */
enum class ConsentCategory {
    USER_BEHAVIOR
}
