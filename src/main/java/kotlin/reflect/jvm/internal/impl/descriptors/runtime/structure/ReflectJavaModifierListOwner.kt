/*
 * Derives a member's visibility and its abstract, static and final flags from the one JVM modifier
 * bitmask that implementors return from getModifiers, which is read afresh on each query.
 */
package kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure

import java.lang.reflect.Modifier
import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility
import kotlin.reflect.jvm.internal.impl.descriptors.java.JavaVisibilities
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaModifierListOwner

interface ReflectJavaModifierListOwner : JavaModifierListOwner {
    fun getModifiers(): Int

    override fun getVisibility(): Visibility {
        val modifiers = getModifiers()
        // Branches are tried in the order public, private, protected, and bits matching none of
        // them mean package visibility.
        return when {
            Modifier.isPublic(modifiers) -> Visibilities.Public
            Modifier.isPrivate(modifiers) -> Visibilities.Private
            // A protected member is split by its static bit: PROTECTED|STATIC maps to
            // ProtectedStaticVisibility, and PROTECTED alone maps to ProtectedAndPackage.
            Modifier.isProtected(modifiers) -> if (Modifier.isStatic(modifiers)) JavaVisibilities.ProtectedStaticVisibility else JavaVisibilities.ProtectedAndPackage
            else -> JavaVisibilities.PackageVisibility
        }
    }

    override fun isAbstract(): Boolean = Modifier.isAbstract(getModifiers())

    override fun isStatic(): Boolean = Modifier.isStatic(getModifiers())

    override fun isFinal(): Boolean = Modifier.isFinal(getModifiers())
}
