/*
 * Kinds of analysis; Analysis rejects TA_PATTERN combined with merged locations.
 */
package de.tudarmstadt.dspl.eval

enum class AnalysisType {
    DEADLOCK,
    REACHABILITY,
    LIVENESS,
    TA_PATTERN,
    RRCL_SAT,
}
