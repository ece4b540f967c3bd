// Stand-in for krealmextensions (com.vicpin.krealmextensions): queries on the default Realm that hand back copies.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/** Copies of every stored object of the receiver's class. */
fun <T : RealmModel> T.queryAll(): List<T> = Realm.getDefaultInstance().use { realm ->
    realm.copyFromRealm(realm.where(javaClass).findAll())
}

/** Copies of the stored objects of the receiver's class that match the conditions [query] adds. */
fun <T : RealmModel> T.query(query: RealmQuery<T>.() -> Unit): List<T> = Realm.getDefaultInstance().use { realm ->
    realm.copyFromRealm(realm.where(javaClass).apply(query).findAll())
}
