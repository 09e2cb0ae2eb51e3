/*
 * Holds one replaceable Clock, UTC by default; time-based rules read it through clock(), and
 * replacing it changes every later read.
 */
package app.core

import java.time.Clock

/**
 * The clock time-dependent rules read; tests may set another.
 */
object ClockSource {
    var clock: Clock = Clock.systemUTC()

    fun clock(): Clock = clock
}
