package app.types.context

import org.jetbrains.kotlin.descriptors.ClassDescriptor
import org.jetbrains.kotlin.types.KotlinType

/**
 * Context that follows from other contexts in a chain,
 * Class contexts. Consists of a [ClassDescriptor] and [parent]
 */
class ClassReceiverContext(/**
     * This specific context
     */
    private val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    parent: TypeContext?) : BaseContext(receiverType, parent), TypeContext {

    override fun toString(): String {
        // Puts the inherited type first and the class descriptor after, giving "type: Ctx {
        // descriptor }".
        return "$type: Ctx { $classDescriptor }"
    }
}
