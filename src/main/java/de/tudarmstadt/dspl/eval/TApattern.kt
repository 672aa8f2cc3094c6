package de.tudarmstadt.dspl.eval

import de.tudarmstadt.fm.Configuration
import kotlinx.serialization.Serializable

/**
 * Findings of the graph patterns: deadlocking and unreachable configurations, and the strongly
 * connected components.
 */
@Serializable
class TApattern(val numOfConfigs: Int, val numOfConstraints: Int) : Result() {
    var deadlocks: List<Configuration> = emptyList()
    var unreachable: List<Configuration> = emptyList()
    var liveness: List<List<Configuration>> = emptyList()
}
