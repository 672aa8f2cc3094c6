/*
 * Serializable analysis result that adds four lists of strings to the timing fields of Result;
 * each list stays empty until it is assigned.
 */
package de.tudarmstadt.dspl.eval

import kotlinx.serialization.Serializable

/**
 * Inconsistencies found among the reconfiguration constraints.
 */
@Serializable
class RRCL(val numOfConfigs: Int, val numOfConstraints: Int) : Result() {
    var equivalentFC: List<String> = emptyList()
    var resideProgress: List<String> = emptyList()
    var setupProgress: List<String> = emptyList()
    var withFalse: List<String> = emptyList()
}
