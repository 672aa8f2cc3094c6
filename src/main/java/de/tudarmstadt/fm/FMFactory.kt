/*
 * load parses the XML into a DOM, takes the first element under struct as the root feature, and
 * turns each rule under constraints into a feature constraint. feature and constraint walk the
 * element tree recursively, mapping tag names to group kinds and to constraint classes.
 */
package de.tudarmstadt.fm

import de.evdaro.parser.fc.AndFC
import de.evdaro.parser.fc.AtomarFC
import de.evdaro.parser.fc.FeatureConstraint
import de.evdaro.parser.fc.ImplyFC
import de.evdaro.parser.fc.NegatedFC
import de.evdaro.parser.fc.OrFC
import org.w3c.dom.Element
import java.io.File
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Reads feature models in the FeatureIDE XML format.
 */
object FMFactory {

    @JvmStatic
    fun load(file: File): FM = file.inputStream().use { load(it) }

    fun load(input: InputStream): FM {
        val model = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).documentElement
        val root = model.child("struct")?.elements()?.firstOrNull()
            ?: throw IllegalArgumentException("Feature model without a root feature")
        // A missing constraints element gives no cross-tree constraints. Each rule must hold
        // exactly one element, or single() throws.
        val rules = model.child("constraints")?.elements()?.filter { it.tagName == "rule" } ?: emptyList()
        return FM(feature(root), rules.map { constraint(it.elements().single()) })
    }

    private fun feature(e: Element): Feature {
        // A leaf tagged feature also gets the AND group, which only matters once it has children.
        val group = when (e.tagName) {
            "or" -> GroupType.OR
            "alt" -> GroupType.ALTERNATIVE
            else -> GroupType.AND
        }
        val children = e.elements().filter { it.tagName in listOf("and", "or", "alt", "feature") }.map { feature(it) }
        // A feature is mandatory only when the attribute reads exactly true.
        return Feature(e.getAttribute("name"), e.getAttribute("mandatory") == "true", group, children.toMutableList())
    }

    private fun constraint(e: Element): FeatureConstraint {
        // Operands are built before the tag is checked, so an unknown tag nested at any depth
        // throws. For var the list is empty, since var holds only text.
        val operands = e.elements().map { constraint(it) }
        return when (e.tagName) {
            "var" -> AtomarFC(e.textContent.trim())
            "not" -> NegatedFC(operands.single())
            "conj" -> AndFC(operands)
            "disj" -> OrFC(operands)
            "imp" -> ImplyFC(operands[0], operands[1])
            else -> throw IllegalArgumentException("Unknown constraint element ${e.tagName}")
        }
    }

    private fun Element.elements(): List<Element> =
        (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()

    private fun Element.child(name: String): Element? = elements().firstOrNull { it.tagName == name }
}
