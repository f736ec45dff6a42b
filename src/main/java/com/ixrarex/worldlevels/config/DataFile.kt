/*
 * DataFile keeps one typed object in sync with a YAML file on disk. The object is turned into an
 * ordered map by a Gson JSON round-trip, and load turns a map back into the type the same way.
 * Both load and save finish in saveMap, which dumps the map to YAML, adds @Comment text and the
 * header and footer, and writes the file. The data getter throws until load, setData or save with
 * an argument has run.
 */
package com.ixrarex.worldlevels.config

import com.ixrarex.worldlevels.util.Parser
import org.bukkit.configuration.file.YamlConfiguration
import java.io.File
import java.io.StringReader

class DataFile<T>(
    private val dataClass: Class<T>,
    val file: File,
) {
    constructor(dataClass: Class<T>, path: String) : this(dataClass, File(path))

    /**
     * checkNotNull throws IllegalStateException while _data is still null.
     */
    val data: T
        get() = checkNotNull(_data)
    private var _data: T? = null
    var leadingText: String = ""
    var trailingText: String = ""

    fun setSchema(schemaURL: String) {
        // The schema line is prepended, so each call adds another header line.
        leadingText = "yaml-language-server: \$schema=$schemaURL\n" + leadingText
    }

    fun setData(data: T) {
        this._data = data
    }

    fun save(data: T? = null) {
        file.parentFile?.mkdirs()
        val dataMap = asMap(data)

        saveMap(dataMap)
        if (data != null) {
            this._data = data
        }
    }

    fun asMap(data: T? = null): LinkedHashMap<Any, Any> {
        val gson = Parser.gson
        // With no argument, the stored _data is serialized.
        return gson.fromJson(gson.toJson(data ?: _data), LinkedHashMap::class.java) as LinkedHashMap<Any, Any>
    }

    fun load(defaults: T? = null) {
        val yaml = Parser.yaml
        val gson = Parser.gson
        var yamlMap: LinkedHashMap<Any, Any> = yaml.load<LinkedHashMap<Any, Any>>(file.readText()) ?: LinkedHashMap()

        if (defaults != null) {
            // Fill in missing or empty keys from the defaults, keeping the defaults' key order
            val defaultMap = asMap(defaults)
            for ((key, value) in defaultMap) {
                // A key that is missing and a key whose value is an explicit null are both filled
                // in.
                if (yamlMap[key] == null)
                    yamlMap[key] = value
                defaultMap[key] = yamlMap[key] as Any
            }
            // Example: defaults {a:1, b:2} and file {b:5, c:9} give {a:1, b:5}, so c is dropped.
            yamlMap = defaultMap
        }

        // The file is rewritten on every load, even without defaults.
        saveMap(yamlMap)

        this._data = gson.fromJson(gson.toJson(yamlMap), dataClass)
    }

    fun exists(): Boolean {
        return file.exists()
    }

    private fun saveMap(map: LinkedHashMap<*, *>) {
        val yaml = Parser.yaml
        val yamlConfig = YamlConfiguration.loadConfiguration(StringReader(yaml.dump(map)))
        val values = yamlConfig.getValues(true)
        // Attach @Comment text to top-level keys
        for (key in values.keys.filter { !it.contains(".") }) {
            // Only fields declared directly on dataClass are matched by name, not inherited ones.
            val field = dataClass.declaredFields.firstOrNull { it.name == key }
            val comment = field?.annotations?.firstOrNull { it is Comment } as Comment?
            if (comment != null) {
                val comments = comment.comment.split("\n").map { it.trim() }
                yamlConfig.setComments(key, comments)
            }
        }
        yamlConfig.options().setHeader(if (leadingText.isNotEmpty()) leadingText.split('\n') else emptyList())
        yamlConfig.options().setFooter(if (trailingText.isNotEmpty()) trailingText.split('\n') else emptyList())
        yamlConfig.save(file)
    }
}
