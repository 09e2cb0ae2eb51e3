package app.types.context

import org.jetbrains.kotlin.descriptors.DeclarationDescriptor
import org.jetbrains.kotlin.types.KotlinType

/**
 * Context that follows from other contexts in a chain,
 * Declaration contexts. Consists of a [declarationDescriptor] and [parent]
 */
class DeclarationContext(/**
         * This specific context
         */
        val declarationDescriptor: DeclarationDescriptor,
        receiverType: KotlinType,
        parent: TypeContext?) : BaseContext(receiverType, parent), TypeContext {

    /**
     * Unlike ClassReceiverContext, this leaves out the receiver type and shows only the
     * declaration descriptor, as "Cxt { descriptor }".
     */
    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
