package de.tudarmstadt.fm

import de.evdaro.parser.fc.AtomarFC
import de.evdaro.parser.fc.FeatureConstraint
import de.evdaro.parser.fc.ImplyFC
import de.evdaro.parser.fc.NegatedFC
import java.io.File
import kotlin.random.Random

/**
 * Generates random feature models in the FeatureIDE XML format.
 */
class FMGenerator(private val random: Random) {

    /**
     * Number of models written so far; names the next file.
     */
    private var generated = 0

    /**
     * Writes a random model of [numOfFeatures] features to `dir/fm_<n>.xml`. Returns null, and
     * writes nothing, when the model has no valid configuration or more than [MAX_CONFIGURATIONS].
     */
    fun generate(dir: File, numOfFeatures: Int): File? {
        val features = mutableListOf(Feature("F0", true, randomGroup()))
        for (i in 1 until numOfFeatures) {
            val feature = Feature("F$i", random.nextInt(3) > 0, randomGroup())
            features[random.nextInt(features.size)].children.add(feature)
            features.add(feature)
        }
        // a few implications between features other than the root, some with a negated conclusion
        val rules = (1..random.nextInt(1, 4)).map {
            Triple(features[random.nextInt(1, numOfFeatures)].name, features[random.nextInt(1, numOfFeatures)].name, random.nextBoolean())
        }
        val constraints: List<FeatureConstraint> = rules.map { (premise, conclusion, negated) ->
            ImplyFC(AtomarFC(premise), AtomarFC(conclusion).let { if (negated) NegatedFC(it) else it })
        }
        val count = ConfigurationGenerator().countConfigurations(FM(features[0], constraints))
        if (count == 0 || count > MAX_CONFIGURATIONS) return null

        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<featureModel>\n\t<struct>\n")
        writeFeature(features[0], xml, "\t\t")
        xml.append("\t</struct>\n\t<constraints>\n")
        rules.forEach { (premise, conclusion, negated) ->
            val target = "<var>$conclusion</var>".let { if (negated) "<not>$it</not>" else it }
            xml.append("\t\t<rule><imp><var>$premise</var>$target</imp></rule>\n")
        }
        xml.append("\t</constraints>\n</featureModel>\n")
        val file = File(dir, "fm_${++generated}.xml")
        file.writeText(xml.toString())
        return file
    }

    private fun randomGroup() = GroupType.values()[random.nextInt(GroupType.values().size)]

    private fun writeFeature(feature: Feature, xml: StringBuilder, indent: String) {
        val tag = if (feature.children.isEmpty()) "feature" else when (feature.group) {
            GroupType.AND -> "and"
            GroupType.OR -> "or"
            GroupType.ALTERNATIVE -> "alt"
        }
        xml.append("$indent<$tag").append(if (feature.mandatory) " mandatory=\"true\"" else "").append(" name=\"${feature.name}\"")
        if (feature.children.isEmpty()) {
            xml.append("/>\n")
        } else {
            xml.append(">\n")
            feature.children.forEach { writeFeature(it, xml, "$indent\t") }
            xml.append("$indent</$tag>\n")
        }
    }

    companion object {
        /**
         * Largest number of valid configurations a generated model may have, so that an RA over it
         * stays small.
         */
        const val MAX_CONFIGURATIONS = 100
    }
}
