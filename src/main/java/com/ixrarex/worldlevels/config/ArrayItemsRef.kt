/*
 * Tags a field with a reference string, kept at runtime for reflection.
 */
package com.ixrarex.worldlevels.config

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ArrayItemsRef(val ref: String)
