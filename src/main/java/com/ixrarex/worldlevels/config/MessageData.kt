/*
 * Default MiniMessage templates for every chat, title and boss bar text, which become the messages
 * file when it is first written. Tags such as <level>, <version> and <click-modrinth> are resolved
 * when the text is parsed, not stored as values.
 */
package com.ixrarex.worldlevels.config

/**
 * The schema reference that the message loader attaches to its data file before the first load or
 * save.
 */
const val MESSAGES_SCHEMA_URL = "https://schemas.example/worldlevels/messages-schema.json"

/**
 * Each default applies only when the file is first created or passed as the fallback on load.
 * Group tags such as <level>, <relative_xp>, <level_xp> and <group_name> get values only when a
 * group is passed to the parser.
 */
data class MessageData(
    val prefix: String = """<hover:show_text:'<aqua>World Levels'><click-modrinth><dark_gray>[</dark_gray><aqua>WL</aqua><dark_gray>]</dark_gray></click-modrinth></hover> """,
    val onReload: String = "<green>Reloaded!</green>",
    val onSuccess: String = "<green>Success!</green>",
    val onVersion: String = "<aqua>World Levels</aqua> <white>is version</white> <green><version></green>",
    val onUpdateAvailable: String = "<click-modrinth><red>Update available! Click here or go to <u><modrinth></u> to download.</red></click-modrinth>",
    val onNoUpdateAvailable: String = "<green>Plugin up to date!</green>",
    val onXPGet: String = "Level <green><level></green> (<yellow><relative_xp></yellow>/<yellow><level_xp></yellow>)",
    val levelUpTitle: String = "<aqua>Level up!</aqua>",
    val levelUpSubtitle: String = "<group_name> level <level>",
    val levelUpChat: String = "<aqua>Level up!</aqua> World level <aqua><level></aqua>",
    val bossBar: String = "Level <level>",
    val portalDeny: String = "<red>Portal access denied! World level <level> is too low for this portal.</red>",
    val craftingDeny: String = "<red>Crafting denied! World level <level> is too low for that item.</red>",
    val miningDeny: String = "<red>Mining denied! World level <level> is too low to mine that block.</red>",
    val placingDeny: String = "<red>Placing denied! World level <level> is too low to place that block.</red>"
)
