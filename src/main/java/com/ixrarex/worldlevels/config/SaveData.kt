/*
 * Persisted state holding a format version, which defaults to 2, and per-group save entries.
 */
package com.ixrarex.worldlevels.config

data class SaveData(
    val version: Int = 2,
    val groups: MutableMap<String, GroupSave> = mutableMapOf()
)
