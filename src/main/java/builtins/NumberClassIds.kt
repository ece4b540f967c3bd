/*
 * Collects top-level class IDs for the primitive number types plus String, Boolean and Enum, and
 * tests companion objects against that set.
 */
package builtins

import descriptors.ClassDescriptor
import descriptorutil.classId
import name.ClassId
import resolve.DescriptorUtils
import java.util.Collections

object NumberClassIds {
  /**
   * The LinkedHashSet keeps insertion order, with the number types first, and drops any duplicate
   * IDs.
   */
  private val classIds: LinkedHashSet<ClassId> = LinkedHashSet<ClassId>().apply {
    val numberFqNames = PrimitiveType.NUMBER_TYPES.map { KotlinBuiltIns.getPrimitiveFqName(it) }
    val fqNames = KotlinBuiltIns.FQ_NAMES
    val collections = numberFqNames + fqNames.string.toSafe() + fqNames._boolean.toSafe()
    (collections + fqNames._enum.toSafe()).mapTo(this, ClassId::topLevel)
  }

  /**
   * Callers get a read-only view over the live set, not a copy.
   */
  fun allClassIds(): Set<ClassId> = Collections.unmodifiableSet(classIds)

  // Checks companion objects whose outer class is one of the collected classes
  fun isBuiltInNumberClass(classDescriptor: ClassDescriptor): Boolean =
    DescriptorUtils.isCompanionObject(classDescriptor) && (classDescriptor.classId?.outerClassId in classIds)
}
