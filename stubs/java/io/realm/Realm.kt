// Stand-in for Realm's io.realm.Realm: an in-memory object store per configuration name.
package io.realm

import android.content.Context
import java.io.Closeable

/**
 * Writes go through beginTransaction()/commitTransaction() and copy the objects in; a query
 * returns the stored objects and copyFromRealm() copies them out. The data lasts for the life of
 * the process; nothing is written to disk.
 */
class Realm private constructor(private val store: RealmStore) : Closeable {
    private var transaction: HashMap<Class<*>, MutableList<RealmModel>>? = null
    private var closed = false

    fun beginTransaction() {
        checkOpen()
        check(transaction == null) { "The Realm is already in a write transaction." }
        store.writeLock.lock()
        transaction = HashMap(store.tables.mapValues { it.value.toMutableList() })
    }

    fun commitTransaction() {
        store.tables = writeTables()
        transaction = null
        store.writeLock.unlock()
    }

    /** Stores a copy of each object; the given objects stay unmanaged. */
    fun insert(objects: Collection<RealmModel>) {
        val tables = writeTables()
        for (model in objects) {
            store.register(model.javaClass)
            tables.getOrPut(model.javaClass) { mutableListOf() }.add(RealmStore.copy(model))
        }
    }

    /** Deletes every stored object of the class. */
    fun delete(clazz: Class<out RealmModel>) {
        writeTables().remove(clazz)
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(this, clazz)
    }

    /** Unmanaged copies, equal in value to the stored objects. */
    fun <E : RealmModel> copyFromRealm(realmObjects: Iterable<E>): List<E> {
        checkOpen()
        return realmObjects.map { RealmStore.copy(it) }
    }

    /** Closing in a write transaction drops the transaction's changes. */
    override fun close() {
        if (closed) return
        if (transaction != null) {
            transaction = null
            store.writeLock.unlock()
        }
        closed = true
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <E : RealmModel> objects(clazz: Class<E>): List<E> {
        checkOpen()
        val tables = transaction ?: store.tables
        return (tables[clazz] ?: emptyList()) as List<E>
    }

    private fun writeTables(): HashMap<Class<*>, MutableList<RealmModel>> {
        checkOpen()
        return checkNotNull(transaction) {
            "Changing Realm data can only be done from inside a transaction."
        }
    }

    private fun checkOpen() = check(!closed) { "This Realm instance has already been closed." }

    companion object {
        private var applicationContext: Context? = null
        private var defaultConfiguration: RealmConfiguration? = null

        /** Must come first; it also sets a default configuration for "default.realm". */
        @JvmStatic
        fun init(context: Context) = synchronized(this) {
            if (applicationContext == null) {
                applicationContext = context.applicationContext ?: context
                defaultConfiguration = RealmConfiguration.Builder().build()
            }
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) = synchronized(this) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            val configuration = synchronized(this) {
                checkNotNull(defaultConfiguration) { "Call Realm.init(Context) before calling this method." }
            }
            return Realm(RealmStore.open(configuration))
        }

        internal fun isInitialized(): Boolean = synchronized(this) { applicationContext != null }
    }
}
