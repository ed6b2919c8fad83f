/*
 * One hour, which is 3600 seconds, used as the max-age for cached responses.
 */
package com.sylano.governor

import java.util.concurrent.TimeUnit

object CacheSettings {
    val maxAgeSeconds = TimeUnit.HOURS.toSeconds(1)
}
