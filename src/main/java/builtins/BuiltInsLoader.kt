/*
 * Defines the contract for building the package fragment provider of a built-ins module, and finds
 * one implementation at runtime. Callers use the companion's Instance, which looks up registered
 * Java service implementations the first time it is read.
 */
package builtins

import deserialization.AdditionalClassPartsProvider
import deserialization.ClassDescriptorFactory
import deserialization.PlatformDependentDeclarationFilter
import descriptors.ModuleDescriptor
import descriptors.PackageFragmentProvider
import storage.StorageManager
import java.util.ServiceLoader

/**
 * Implementations are looked up as Java services through [ServiceLoader].
 */
interface BuiltInsLoader {

  public abstract fun createPackageFragmentProvider(
    storageManager: StorageManager,
    builtInsModule: ModuleDescriptor,
    classDescriptorFactories: Iterable<ClassDescriptorFactory>,
    platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
    additionalClassPartsProvider: AdditionalClassPartsProvider
  ): PackageFragmentProvider

  companion object {
    /**
     * The instance is loaded lazily, on first access.
     */
    public val Instance: BuiltInsLoader by lazy(LazyThreadSafetyMode.PUBLICATION) {
      val loader = BuiltInsLoader::class.java
      val implementations = ServiceLoader.load(loader, BuiltInsLoader::class.java.classLoader)
      // Only the first implementation the ServiceLoader yields is used. If none is registered,
      // reading Instance throws IllegalStateException.
      implementations.firstOrNull()
        ?: throw IllegalStateException(
          "No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager"
        )
    }
  }
}
