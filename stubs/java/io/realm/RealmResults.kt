// Stand-in for Realm's io.realm.RealmResults: the objects a query found, in store order.
package io.realm

class RealmResults<E : RealmModel> internal constructor(
    private val objects: List<E>
) : AbstractList<E>() {
    override val size: Int get() = objects.size

    override fun get(index: Int): E = objects[index]
}
