/*
 * Built-ins backed by a lock-based storage manager, with one shared instance that is created
 * eagerly and fully initialized.
 */
package builtins

import storage.LockBasedStorageManager

class DefaultBuiltIns(initialize: Boolean = true) : KotlinBuiltIns(LockBasedStorageManager("DefaultBuiltIns")) {
  init {
    // Passing false skips module creation here.
    if (initialize) createBuiltInsModule()
  }

  companion object {
    @JvmStatic
    val defaultInstance: DefaultBuiltIns = DefaultBuiltIns()
  }
}
