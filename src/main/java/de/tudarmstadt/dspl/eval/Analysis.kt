package de.tudarmstadt.dspl.eval

/**
 * An analysis object consisting of the analysis type and whether locations are merged.
 *
 * [TA_PATTERN][AnalysisType.TA_PATTERN] cannot be combined with merging of locations.
 */
data class Analysis(
    val type: AnalysisType,
    val mergeLocations: Boolean = false,
) {

    init {
        // Holds for every type except TA_PATTERN, which needs mergeLocations false; otherwise
        // construction, including copy(), throws IllegalArgumentException.
        require(type != AnalysisType.TA_PATTERN || !mergeLocations) {
            "Search for TA patterns produces no meaningful results if combined with merging of locations"
        }
    }

}
