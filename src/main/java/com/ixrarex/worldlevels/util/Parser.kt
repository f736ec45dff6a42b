/*
 * Shares one comment-preserving SnakeYAML instance and one Gson whose untyped numbers become Long
 * or Double.
 */
package com.ixrarex.worldlevels.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.Constructor
import org.yaml.snakeyaml.representer.Representer

/**
 * Block output with two-space indentation, list dashes indented under their key.
 */
internal val dumperOptions = DumperOptions().apply {
  isProcessComments = true
  defaultFlowStyle = DumperOptions.FlowStyle.BLOCK
  isPrettyFlow = false
  indent = 2
  indicatorIndent = 2
  indentWithIndicator = true
}

internal val loaderOptions = LoaderOptions().apply {
  isProcessComments = true
}

object Parser {
  val yaml = Yaml(Constructor(loaderOptions), Representer(dumperOptions), dumperOptions, loaderOptions)

  /**
   * Untyped numbers parse as Long when integral, else Double: 3 gives 3L, 3.5 gives 3.5.
   */
  val gson: Gson = GsonBuilder()
    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
    .create()
}
