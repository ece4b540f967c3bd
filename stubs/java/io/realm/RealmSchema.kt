// Stand-in for Realm's io.realm.RealmSchema: the classes a store knows, by name.
package io.realm

class RealmSchema internal constructor() {
    private val classes = LinkedHashMap<String, RealmObjectSchema>()

    fun create(className: String): RealmObjectSchema {
        require(className.isNotEmpty()) { "A class name must not be empty." }
        require(className !in classes) { "Class already exists: $className" }
        return RealmObjectSchema(className).also { classes[className] = it }
    }

    internal fun contains(className: String): Boolean = className in classes
}
