package com.ixrarex.worldlevels.listener

import net.kyori.adventure.title.Title

/**
 * @return how long a title is on screen (fade-in, stay and fade-out), in server ticks of 50 ms
 */
fun ticks(times: Title.Times): Long {
    return times.fadeIn().plus(times.stay()).plus(times.fadeOut()).toMillis() / 50
}
