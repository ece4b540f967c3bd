// Stand-in for Realm's io.realm.RealmObjectSchema: the fields of one stored class.
package io.realm

class RealmObjectSchema internal constructor(val className: String) {
    private val fields = LinkedHashMap<String, Class<*>>()

    fun addField(fieldName: String, fieldType: Class<*>): RealmObjectSchema {
        require(fieldName.isNotEmpty()) { "A field name must not be empty." }
        require(fieldName !in fields) { "Field already exists in '$className': $fieldName" }
        fields[fieldName] = fieldType
        return this
    }
}
