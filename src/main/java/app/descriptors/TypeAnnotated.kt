/*
 * Marker interface inheriting Annotated's lookup by fully qualified annotation name.
 */
package app.descriptors

interface TypeAnnotated : Annotated
