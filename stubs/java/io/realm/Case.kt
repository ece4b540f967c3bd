// Stand-in for Realm's io.realm.Case: whether a string condition tells case apart.
package io.realm

enum class Case {
    SENSITIVE,
    INSENSITIVE
}
