/*
 * Holds an account's number, full name and email, and derives a shorter display name.
 */
package app.model

data class AccountData(
    val accountNumber: Long,
    val userFullname: String,
    val email: String
) {
    /**
     * Splits on single spaces and keeps the first and last words, so "A B C" becomes "A C"; a
     * one-word name is returned unchanged.
     */
    fun getShortName(): String {
        val split = userFullname.split(" ")
        if (split.size >= 2) {
            val firstName = split.first()
            val lastName = split[split.lastIndex]
            return "$firstName $lastName"
        }
        return userFullname
    }
}
