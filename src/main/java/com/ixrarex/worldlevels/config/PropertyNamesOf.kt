package com.ixrarex.worldlevels.config

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyNamesOf(val items: Array<String>)
