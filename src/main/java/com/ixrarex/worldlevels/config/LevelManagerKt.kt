package com.ixrarex.worldlevels.config

import org.bukkit.GameMode
import org.bukkit.Material
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.entity.EntityType
import org.bukkit.entity.ExperienceOrb

fun ProceduralStep.applyTo(baseValue: Double): Double {
    var newValue = baseValue
    if (this.mult != null) { newValue *= this.mult }
    if (this.add != null) { newValue += this.add }
    return newValue
}
fun Map<String, Int>.itemToBukkitMap(): Map<Material, Int> {
    val output: MutableMap<Material, Int> = mutableMapOf()
    this.forEach { (item, value) ->
        output[Material.valueOf(item)] = value
    }
    return output.toMap()
}
// The "DEFAULT" key sets the value for every entry not listed explicitly
fun Map<String, Double>.weightsToBukkitMap(): Map<ExperienceOrb.SpawnReason, Double> {
    val output: MutableMap<ExperienceOrb.SpawnReason, Double> = mutableMapOf()
    val default = this["DEFAULT"] ?: 1.0
    ExperienceOrb.SpawnReason.entries.forEach { reason -> output[reason] = default }
    this.filterNot { it.key == "DEFAULT" }.forEach { (reason, value) ->
        output[ExperienceOrb.SpawnReason.valueOf(reason)] = value
    }

    return output.toMap()
}
fun Map<String, Boolean>.materialToBool(): Map<Material, Boolean> {
    val output: MutableMap<Material, Boolean> = mutableMapOf()
    val default = this["DEFAULT"] ?: true
    Material.entries.forEach { material -> output[material] = default }
    this.filterNot { it.key == "DEFAULT" }.forEach { (material, bool) ->
        output[Material.valueOf(material)] = bool
    }

    return output.toMap()
}

fun CustomXPSourceData.toBukkitMaps(): CustomXPSources {
    val finalMine: MutableMap<Material, Double> = mutableMapOf()
    val defaultMine = this.playerMine?.get("DEFAULT") ?: 0.0
    Material.entries.forEach { material -> finalMine[material] = defaultMine }
    (this.playerMine ?: mapOf()).filterNot { it.key == "DEFAULT" }.forEach { (key, value) ->
        finalMine[Material.valueOf(key)] = value
    }

    val finalKill: MutableMap<EntityType, Double> = mutableMapOf()
    val defaultKill = this.playerKill?.get("DEFAULT") ?: 0.0
    EntityType.entries.forEach { type -> finalKill[type] = defaultKill }
    (this.playerKill ?: mapOf()).filterNot { it.key == "DEFAULT" }.forEach { (key, value) ->
        finalKill[EntityType.valueOf(key)] = value
    }

    return CustomXPSources(
        playerMine = finalMine,
        playerKill = finalKill,
        playerAdvancement = (this.playerAdvancement ?: mapOf()).toMutableMap(),
        playerDeath = this.playerDeath ?: 0.0,
        mineIgnoresSilkTouch = this.mineIgnoresSilkTouch ?: true
    )
}
fun BossBarData.toBukkitMaps(): BossBarConfig {
    return BossBarConfig(
        enabled = this.enabled,
        showThreshold = this.showThreshold,
        inactiveHideDelay = this.inactiveHideDelay,
        color = BarColor.valueOf(this.color),
        style = BarStyle.valueOf(this.style)
    )
}

fun List<String>.toGamemodeList(): List<GameMode> {
    return this.map { GameMode.valueOf(it) }
}
