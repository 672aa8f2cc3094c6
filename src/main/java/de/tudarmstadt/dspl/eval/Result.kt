package de.tudarmstadt.dspl.eval

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Result of an analysis; [time] is measured from the result's creation to [stopTimer].
 */
@Serializable
abstract class Result {

    @Transient
    private val start = System.nanoTime()

    /**
     * Duration of the analysis in nanoseconds.
     */
    var time = 0L

    /**
     * Duration of the merging of locations in nanoseconds.
     */
    var timeMerging = 0L

    /**
     * Number of configurations absorbed by merging.
     */
    var mergedLocations = 0

    fun stopTimer() {
        time = System.nanoTime() - start
    }
}
