/*
 * Field annotation, retained at runtime, that holds one property-names reference string.
 */
package com.ixrarex.worldlevels.config

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyNamesRef(val ref: String)
