/*
 * Recognizes equals, hashCode and toString signatures on functions whose containing declaration is
 * an interface. The public extension checks the container first, then the name, and only for
 * equals inspects the first parameter's classifier.
 */
package app.descriptors

private fun hasObjectParameter(descriptor: FunctionDescriptor): Boolean {
    // No parameters or a non-simple parameter type gives false.
    val param = descriptor.valueParameters.firstOrNull()?.type as? SimpleType ?: return false
    val classifier = param.classifier
    if (classifier is ClassDescriptor) {
        return classifier.fqName?.asString() == "java.lang.Object"
    }
    return false
}

private fun isObjectMethodSignature(descriptor: FunctionDescriptor): Boolean {
    return when (descriptor.name.asString()) {
        "equals" -> hasObjectParameter(descriptor)
        "hashCode", "toString" -> descriptor.valueParameters.isEmpty()
        else -> false
    }
}

// True for equals/hashCode/toString declared in an interface
fun CallableDescriptor.isOverridingObjectMethod(): Boolean {
    return containingDeclaration.isInterface && this is FunctionDescriptor && isObjectMethodSignature(this)
}
