/*
 * An immutable value holding a user's full name and email address.
 */
package app.account

data class UserData(val userFullname: String, val email: String)
