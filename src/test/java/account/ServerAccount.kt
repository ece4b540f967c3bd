package account

import server.ParkingServer

/** A customer account as the replacement server holds it (the store keeps its fields package-private). */
class ServerAccount(server: ParkingServer, email: String) {
    private val account: Any = server.store().let { store ->
        (store.javaClass.getDeclaredField("accountsByNif").apply { isAccessible = true }.get(store) as Map<*, *>)
            .values.first { field(it!!).get(it) == email }!!
    }

    private fun field(account: Any, name: String = "email") =
        account.javaClass.getDeclaredField(name).apply { isAccessible = true }

    operator fun get(name: String): Any? = field(account, name).get(account)

    operator fun set(name: String, value: Any?) = field(account, name).set(account, value)
}
