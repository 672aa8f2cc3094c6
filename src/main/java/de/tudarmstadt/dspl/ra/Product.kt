/*
 * Bundles a timed automaton, its network, a node-to-nodes mapping, location configurations and
 * per-automaton reconfiguration constraints into one value with data-class equality and copy.
 */
package de.tudarmstadt.dspl.ra

import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.fm.Configuration
import de.tudarmstadt.ta.Node
import de.tudarmstadt.ta.TA
import de.tudarmstadt.ta.TALocation
import de.tudarmstadt.ta.TANetwork

data class Product(
    val ta : TA,
    val network : TANetwork,
    val locMap : Map<Node, List<Node>>,
    val locationToConfig : Map<TALocation, Configuration>,
    val rrclMap : Map<TA, ReconfigurationConstraint>
)
