// Stand-in for Realm's io.realm.RealmModel: the marker of classes a Realm stores.
package io.realm

interface RealmModel
