// Stand-in for Realm's io.realm.RealmQuery: conditions on one model class, run by findAll().
package io.realm

/**
 * Conditions are joined by AND; or() starts another alternative, so AND binds tighter than OR, and
 * beginGroup()/endGroup() bracket a part of the query as one condition. Field names are checked
 * against the model's fields when the condition is added.
 */
class RealmQuery<E : RealmModel> internal constructor(
    private val realm: Realm,
    private val modelClass: Class<E>
) {
    private class Group {
        val alternatives = mutableListOf(mutableListOf<(Any) -> Boolean>())

        fun matches(model: Any): Boolean = alternatives.any { conditions -> conditions.all { it(model) } }

        fun checkComplete() = check(alternatives.size == 1 || alternatives.last().isNotEmpty()) {
            "Missing right-hand side of OR"
        }
    }

    private val groups = ArrayDeque<Group>().apply { addLast(Group()) }

    fun contains(fieldName: String, value: String, casing: Case): RealmQuery<E> {
        val field = RealmStore.field(modelClass, fieldName, String::class.java)
        return add { model ->
            (field.get(model) as String?)?.contains(value, ignoreCase = casing == Case.INSENSITIVE) == true
        }
    }

    fun equalTo(fieldName: String, value: Boolean?): RealmQuery<E> {
        val field = RealmStore.field(
            modelClass, fieldName, java.lang.Boolean.TYPE, java.lang.Boolean::class.java
        )
        return add { model -> field.get(model) == value }
    }

    fun or(): RealmQuery<E> {
        val alternatives = groups.last().alternatives
        check(alternatives.last().isNotEmpty()) { "Missing left-hand side of OR" }
        alternatives.add(mutableListOf())
        return this
    }

    fun beginGroup(): RealmQuery<E> {
        groups.addLast(Group())
        return this
    }

    fun endGroup(): RealmQuery<E> {
        check(groups.size > 1) { "endGroup() without a matching beginGroup()" }
        val group = groups.removeLast()
        group.checkComplete()
        return add(group::matches)
    }

    fun findAll(): RealmResults<E> {
        check(groups.size == 1) { "Missing endGroup()" }
        val root = groups.first()
        root.checkComplete()
        return RealmResults(realm.objects(modelClass).filter(root::matches))
    }

    private fun add(condition: (Any) -> Boolean): RealmQuery<E> {
        groups.last().alternatives.last().add(condition)
        return this
    }
}
