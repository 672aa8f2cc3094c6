/*
 * A configuration is a set of selected feature names. eval decides a feature constraint by
 * visiting its tree recursively against that set. Equality and hashing go by the set alone, so
 * configurations with the same features collapse into one in sets and in distinct().
 */
package de.tudarmstadt.fm

import de.evdaro.parser.fc.AndFC
import de.evdaro.parser.fc.AtomarFC
import de.evdaro.parser.fc.EmptyFC
import de.evdaro.parser.fc.FeatureConstraint
import de.evdaro.parser.fc.ImplyFC
import de.evdaro.parser.fc.NegatedFC
import de.evdaro.parser.fc.OrFC
import de.evdaro.parser.fc.visitor.FCVisitor
import kotlinx.serialization.Serializable

/**
 * A configuration: the names of the selected features.
 */
@Serializable
open class Configuration(val features: Set<String>) {

    /**
     * Whether this configuration satisfies [fc].
     */
    fun eval(fc: FeatureConstraint): Boolean = fc.accept(object : FCVisitor<Boolean> {
        override fun visit(orFC: OrFC) = orFC.elements.any { it.accept(this) }
        override fun visit(andFC: AndFC) = andFC.elements.all { it.accept(this) }
        override fun visit(atomarFC: AtomarFC) = atomarFC.feature in features
        // An empty constraint is true. Through all and any, an And with no elements holds and an
        // Or with no elements fails.
        override fun visit(emptyFC: EmptyFC) = true
        override fun visit(negatedFC: NegatedFC) = !negatedFC.fc.accept(this)
        override fun visit(implyFC: ImplyFC) = !implyFC.left.accept(this) || implyFC.right.accept(this)
    })

    override fun equals(other: Any?) = other is Configuration && other.features == features

    override fun hashCode() = features.hashCode()

    override fun toString() = features.joinToString(", ", "[", "]")
}
