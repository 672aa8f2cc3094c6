/*
 * Serializable deadlock result holding config and constraint counts; found starts false.
 */
package de.tudarmstadt.dspl.eval

import kotlinx.serialization.Serializable

@Serializable
class Deadlock(val numOfConfigs: Int, val numOfConstraints: Int) : Result() {
    var found = false
}
