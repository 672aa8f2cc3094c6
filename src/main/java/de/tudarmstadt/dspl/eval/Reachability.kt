package de.tudarmstadt.dspl.eval

import kotlinx.serialization.Serializable

/**
 * Per configuration, whether it is reachable from the initial one.
 */
@Serializable
class Reachability(val numOfConfigs: Int, val numOfConstraints: Int) : Result() {
    var list: List<Boolean> = emptyList()
}
