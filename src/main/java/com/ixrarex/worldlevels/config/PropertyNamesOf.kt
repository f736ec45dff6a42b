/*
 * Field annotation, retained at runtime, that lists fixed property name strings.
 */
package com.ixrarex.worldlevels.config

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyNamesOf(vararg val items: String)
