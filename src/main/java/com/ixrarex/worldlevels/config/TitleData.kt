/*
 * Holds an optional title and subtitle, either of which may be left null.
 */
package com.ixrarex.worldlevels.config

data class TitleData(
    val title: String? = null,
    val subtitle: String? = null
)
