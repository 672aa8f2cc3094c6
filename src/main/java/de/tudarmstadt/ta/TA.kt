package de.tudarmstadt.ta

import de.evdaro.parser.pcc.EmptyPCC
import de.evdaro.parser.pcc.ParametricClockConstraint

/**
 * A named location.
 */
open class Node(val name: String)

/**
 * A location of a timed automaton with its [invariant] and, for stochastic delays, the [rate] of
 * an exponential distribution.
 */
class TALocation(
    name: String,
    val invariant: ParametricClockConstraint = EmptyPCC(),
    val rate: Double? = null,
) : Node(name)

/**
 * An edge from [source] to [target]; [update] is an UPPAAL assignment, e.g. `x_3 = 0`.
 */
class Transition(
    val source: TALocation,
    val target: TALocation,
    val guard: ParametricClockConstraint = EmptyPCC(),
    val action: Action? = null,
    val update: String = "",
)

/**
 * A timed automaton with its local [declaration].
 */
class TA(
    val name: String,
    val locations: MutableList<TALocation>,
    val initial: TALocation,
    val transitions: MutableList<Transition> = mutableListOf(),
    val declaration: String = "",
)

/**
 * A network of timed automata running in parallel.
 */
class TANetwork(val name: String, val automata: MutableList<TA>) {
    fun add(ta: TA) {
        automata.add(ta)
    }
}
