// Stand-in for Realm's io.realm.RealmConfiguration: which store a Realm opens, and how.
package io.realm

class RealmConfiguration private constructor(
    val realmFileName: String,
    val encryptionKey: ByteArray?,
    val schemaVersion: Long,
    val migration: RealmMigration?
) {

    class Builder {
        private var encryptionKey: ByteArray? = null
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null

        init {
            check(Realm.isInitialized()) { "Call Realm.init(Context) before creating a RealmConfiguration" }
        }

        fun encryptionKey(key: ByteArray): Builder {
            require(key.size == KEY_LENGTH) { "The provided key must be $KEY_LENGTH bytes. Yours was: ${key.size}" }
            encryptionKey = key.copyOf()
            return this
        }

        fun schemaVersion(schemaVersion: Long): Builder {
            require(schemaVersion >= 0) { "Realm schema version numbers must be 0 (zero) or higher. Yours was: $schemaVersion" }
            this.schemaVersion = schemaVersion
            return this
        }

        fun migration(migration: RealmMigration): Builder {
            this.migration = migration
            return this
        }

        /**
         * Every configuration names default.realm because this stub's Builder has no name(),
         * unlike Realm's, so all configurations open one shared store.
         */
        fun build(): RealmConfiguration =
            RealmConfiguration(DEFAULT_REALM_NAME, encryptionKey?.copyOf(), schemaVersion, migration)
    }

    private companion object {
        const val DEFAULT_REALM_NAME = "default.realm"
        const val KEY_LENGTH = 64
    }
}
