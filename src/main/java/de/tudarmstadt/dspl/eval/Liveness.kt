package de.tudarmstadt.dspl.eval

import kotlinx.serialization.Serializable

/**
 * Per configuration, whether every configuration is reachable from it.
 */
@Serializable
class Liveness(val numOfConfigs: Int, val numOfConstraints: Int) : Result() {
    var list: List<Boolean> = emptyList()
}
