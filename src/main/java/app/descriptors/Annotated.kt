/*
 * Returns the first annotation whose class id resolves to the requested fully qualified name, or
 * null.
 */
package app.descriptors

import D5.FqName

interface Annotated : AnnotationHolder {
    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
        return annotations.find {
            val resolvedFqName = it.classId?.asSingleFqName()
            (resolvedFqName == fqName)
        }
    }
}
