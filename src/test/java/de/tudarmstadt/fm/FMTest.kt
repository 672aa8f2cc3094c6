/*
 * Tests feature-model loading, configuration enumeration, constraint evaluation and random model
 * generation. The first test writes a small XML model with an or group, an alternative group, a
 * plain optional feature and two cross-tree rules, then compares the enumerated configurations
 * against a set built by nested loops that apply the same rules.
 */
package de.tudarmstadt.fm

import de.evdaro.parser.ConstraintParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.random.Random

class FMTest {

    @Test
    fun loadsAndEnumeratesEveryGroupKindAndRule(@TempDir dir: File) {
        val file = File(dir, "small.xml")
        file.writeText(
            """
            <featureModel><struct>
              <and abstract="true" mandatory="true" name="R">
                <or mandatory="true" name="A"><feature name="A1"/><feature name="A2"/></or>
                <alt name="B"><feature name="B1"/><feature name="B2"/></alt>
                <feature name="C"/>
              </and>
            </struct><constraints>
              <rule><imp><var>C</var><var>A1</var></imp></rule>
              <rule><disj><not><var>B2</var></not><conj><var>A2</var><var>C</var></conj></disj></rule>
            </constraints></featureModel>
            """.trimIndent()
        )
        val configs = ConfigurationGenerator().getAllConfigurations(FMFactory.load(file))

        // A: 3 subsets; B absent, B1 or B2; C only with A1; B2 only with A2 and C
        val expected = mutableSetOf<Set<String>>()
        for (a in listOf(setOf("A1"), setOf("A2"), setOf("A1", "A2")))
            for (b in listOf(emptySet(), setOf("B", "B1"), setOf("B", "B2")))
                for (c in listOf(emptySet(), setOf("C"))) {
                    // The first rule, C implies A1.
                    if (c.isNotEmpty() && "A1" !in a) continue
                    // The second rule, !B2 || (A2 && C).
                    if ("B2" in b && ("A2" !in a || c.isEmpty())) continue
                    expected.add(setOf("R", "A") + a + b + c)
                }
        // Of the 18 combinations 11 remain: {A1} gives 4, {A2} gives 2 since C needs A1, and {A1,
        // A2} gives 5, the only one allowing B2 (with C).
        assertEquals(11, expected.size)
        assertEquals(expected, configs.map { it.features }.toSet())
        // No configuration is enumerated twice.
        assertEquals(configs.size, configs.toSet().size)
    }

    @Test
    fun evalAnswersEveryConstraintKind() {
        val conf = Configuration(setOf("A", "B"))
        val parser = ConstraintParser()
        val answers = mapOf(
            "A" to true, "C" to false, "!C" to true, "!A" to false, "A && B" to true, "A && C" to false,
            "C || B" to true, "C || !A" to false, "C -> A" to true, "A -> C" to false, "true" to true, "false" to false,
        )
        // Each text is evaluated against the configuration {A, B}, and its text labels a failure.
        answers.forEach { (text, answer) -> assertEquals(answer, conf.eval(parser.parseFeatureConstraint(text)), text) }
    }

    @Test
    fun generatedModelsLoadBackAndRejectedOnesAreNotWritten(@TempDir dir: File) {
        val generator = FMGenerator(Random(7))
        // With the seed 7, 60 attempts of 15 features each; generate returns null for a rejected
        // model.
        val results = (1..60).map { generator.generate(dir, 15) }
        val written = results.filterNotNull()
        // Needs at least one accepted and at least one rejected model.
        assertTrue(written.isNotEmpty() && written.size < results.size)
        // The directory holds exactly the returned files, so rejected models leave nothing behind.
        assertEquals(written.toSet(), dir.listFiles()!!.toSet())
        written.forEach { file ->
            val fm = FMFactory.load(file)
            assertEquals(15, fm.features.size)
            assertTrue(ConfigurationGenerator().countConfigurations(fm) in 1..FMGenerator.MAX_CONFIGURATIONS)
        }
    }
}
