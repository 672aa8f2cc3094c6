package de.tudarmstadt.uppaal

object UppaalUtil {
    /**
     * The name a query gives a [location] of a [process], e.g. `RA.loc_3`.
     */
    @JvmStatic
    fun nameToUppaal(process: String, location: String) = "$process.$location"
}
