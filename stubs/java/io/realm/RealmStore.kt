// Part of the Realm stand-in: the in-memory store shared by every Realm of one configuration name.
package io.realm

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Objects live here for the life of the process, one table per model class. A write transaction
 * holds [writeLock] and publishes its tables as a whole on commit.
 */
internal class RealmStore private constructor(
    private val encryptionKey: ByteArray?,
    private var schemaVersion: Long
) {
    val writeLock = ReentrantLock()
    val schema = RealmSchema()

    @Volatile
    var tables: Map<Class<*>, List<RealmModel>> = emptyMap()

    /** Adds a model class to the schema the first time one of its objects is written. */
    fun register(modelClass: Class<*>) {
        if (schema.contains(modelClass.simpleName)) return
        val objectSchema = schema.create(modelClass.simpleName)
        storedFields(modelClass).forEach { objectSchema.addField(it.name, it.type) }
    }

    private fun upgradeTo(configuration: RealmConfiguration) {
        val oldVersion = schemaVersion
        val newVersion = configuration.schemaVersion
        require(newVersion >= oldVersion) {
            "Provided schema version $newVersion is less than last set version $oldVersion."
        }
        if (newVersion == oldVersion) return
        val migration = checkNotNull(configuration.migration) {
            "Migration is required due to the schema version going from $oldVersion to $newVersion"
        }
        writeLock.withLock {
            migration.migrate(DynamicRealm(schema), oldVersion, newVersion)
            schemaVersion = newVersion
        }
    }

    companion object {
        private val stores = HashMap<String, RealmStore>()
        private val fieldsByClass = ConcurrentHashMap<Class<*>, List<Field>>()

        /** The store of the configuration's name, made at its schema version when first opened. */
        fun open(configuration: RealmConfiguration): RealmStore = synchronized(stores) {
            val existing = stores[configuration.realmFileName]
                ?: return RealmStore(configuration.encryptionKey, configuration.schemaVersion)
                    .also { stores[configuration.realmFileName] = it }
            check(existing.encryptionKey.contentEquals(configuration.encryptionKey)) {
                "Realm '${configuration.realmFileName}' was opened with another encryption key."
            }
            existing.upgradeTo(configuration)
            existing
        }

        /** The model's own fields, from its class up to RealmObject, that a Realm stores. */
        fun storedFields(modelClass: Class<*>): List<Field> = fieldsByClass.getOrPut(modelClass) {
            generateSequence<Class<*>>(modelClass) { it.superclass }
                .takeWhile { it != RealmObject::class.java && it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
                .onEach { it.isAccessible = true }
                .toList()
        }

        /** The stored field of that name, which must have one of the given types. */
        fun field(modelClass: Class<*>, fieldName: String, vararg types: Class<*>): Field {
            val field = storedFields(modelClass).firstOrNull { it.name == fieldName }
                ?: throw IllegalArgumentException(
                    "Field '$fieldName' does not exist in class '${modelClass.simpleName}'."
                )
            require(field.type in types) {
                "Field '$fieldName' in class '${modelClass.simpleName}' is of type ${field.type.simpleName}."
            }
            return field
        }

        /** A new object equal in value to [source], with linked models and mutable values copied too. */
        fun <E : RealmModel> copy(source: E): E = copy(source, IdentityHashMap())

        @Suppress("UNCHECKED_CAST")
        private fun <E : RealmModel> copy(source: E, copies: IdentityHashMap<Any, Any>): E {
            copies[source]?.let { return it as E }
            val constructor = source.javaClass.getDeclaredConstructor().apply { isAccessible = true }
            val target = constructor.newInstance()
            copies[source] = target
            for (field in storedFields(source.javaClass)) {
                field.set(target, copyValue(field.get(source), copies))
            }
            return target
        }

        private fun copyValue(value: Any?, copies: IdentityHashMap<Any, Any>): Any? = when (value) {
            is RealmModel -> copy(value, copies)
            is Date -> Date(value.time)
            is ByteArray -> value.copyOf()
            else -> value
        }
    }
}
