/*
 * Wraps a class descriptor as a type context whose type is the class's default type and whose
 * equality and hash depend on that descriptor alone.
 */
package app.types.context

import org.jetbrains.kotlin.descriptors.ClassDescriptor
import org.jetbrains.kotlin.types.SimpleType

/**
 * Type context that acts as the root context and describes a class.
 */
open class ClassTypeContext(final override val classDescriptor: ClassDescriptor, rootContext: ClassTypeContext?) :
        TypeContext, ClassDescriptorHolder {

    /**
     * A null root argument makes this instance its own root.
     */
    private val rootContext: ClassTypeContext = rootContext ?: this
    private val declaredClass: ClassDescriptor = classDescriptor

    override val type: SimpleType get() = classDescriptor.defaultType

    /**
     * Contexts with the same descriptor are equal whatever their roots; a non-ClassTypeContext
     * gives null here and so never matches.
     */
    override fun equals(other: Any?): Boolean {
        val otherContext = other as? ClassTypeContext
        return classDescriptor == otherContext?.classDescriptor
    }

    override fun hashCode(): Int = classDescriptor.hashCode()

    override fun toString(): String {
        return "Class{$type}"
    }

}
