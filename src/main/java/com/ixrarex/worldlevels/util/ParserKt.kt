@file:JvmName("ParserKt")

package com.ixrarex.worldlevels.util

import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.LoaderOptions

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
