/*
 * Keeps message templates in a YAML file in the plugin's data folder and turns them into Adventure
 * components or plain strings. Construction sets the file's leading text and schema, then loads
 * the file, or writes the defaults if it is missing. `parse` builds a tag resolver set,
 * deserializes the template and can prepend the parsed prefix. `parsePlain` flattens that result
 * to text. `reload` re-runs the same load.
 */
package com.ixrarex.worldlevels.config

import com.ixrarex.worldlevels.WorldLevels
import java.io.File
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.event.ClickEvent
import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.text.minimessage.tag.Tag
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer

class Messages(private val plugin: WorldLevels) {
    companion object {
        const val FILE_NAME = "messages.yml"
    }

    val mini: MiniMessage = MiniMessage.miniMessage()
    val plain: PlainTextComponentSerializer = PlainTextComponentSerializer.plainText()

    val dataFile: DataFile<MessageData> = DataFile(MessageData::class.java, File(plugin.dataFolder, FILE_NAME))
    /**
     * This is a getter, so it reads the current file data on every access and reflects a reload
     * without any re-binding.
     */
    val data get() = dataFile.data

    init {
        dataFile.leadingText = "These messages utilize MiniMessage formatting: https://docs.papermc.io/adventure/minimessage"
        dataFile.setSchema(MESSAGES_SCHEMA_URL)

        // The leading text and schema are set before this call, so they are in place for the first
        // save or load.
        load()
    }

    fun load() {
        if (dataFile.exists()) {
            dataFile.load(MessageData())
        } else {
            // When there is no file, the defaults are written out and become the active data.
            dataFile.save(MessageData())
        }
    }

    fun reload() {
        load()
    }

    /**
     * The three global tags always resolve. An unknown group name, like a null one, returns only
     * those three. A known group adds five more, for eight resolvers in all.
     */
    fun replacements(group: String?): Array<TagResolver> {
        // Global replacements
        val resolvers = arrayOf(
            Placeholder.component("version", Component.text(plugin.pluginMeta.version)),
            Placeholder.component("modrinth", Component.text("https://modrinth.com/plugin/${plugin.modrinthSlug}")),
            TagResolver.resolver("click-modrinth") { queue, context ->
                val url = "https://modrinth.com/plugin/${plugin.modrinthSlug}"
                // This styling tag wraps whatever it encloses, so clicking that text opens the
                // plugin page.
                Tag.styling(ClickEvent.openUrl(url))
            },
        )

        if (group == null) {
            return resolvers
        }

        // Group specific replacements
        val groupData = plugin.levelManager.getGroup(group) ?: return resolvers
        return resolvers + arrayOf(
            Placeholder.component("level", Component.text(groupData.currentLevel)),
            Placeholder.component("relative_xp", Component.text("%.2f".format(groupData.relativeXP))),
            Placeholder.component("level_xp", Component.text("%.2f".format(groupData.nextXPThreshold))),
            Placeholder.component("total_xp", Component.text("%.2f".format(plugin.save.getXP(group)))),
            Placeholder.component("group_name", Component.text(groupData.name)),
        )
    }

    fun parse(message: String, withPrefix: Boolean = false, group: String? = null): Component {
        val resolvers = replacements(group)
        val deserialized = mini.deserialize(message, *resolvers)

        if (!withPrefix) {
            return deserialized
        }

        // The prefix is parsed with the same group's tags and placed before the message, so
        // placeholders inside the prefix resolve too.
        return mini.deserialize(data.prefix, *replacements(group)).append(deserialized)
    }

    fun parsePlain(message: String, withPrefix: Boolean = false, group: String? = null): String {
        val component: Component = parse(message, withPrefix, group)
        // Only the text survives this step. Colours and the hover and click events are dropped.
        return plain.serialize(component)
    }
}
