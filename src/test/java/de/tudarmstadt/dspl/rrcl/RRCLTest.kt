/*
 * Tests the RRCL parser on a file, on lists and on single strings, checking the round trip through
 * toString and the forms it rejects. The inconsistency checks then run on the robots feature
 * model, and each returns its messages in the order of the input constraints. Last, randomly
 * generated constraints must parse back to the same text.
 */
package de.tudarmstadt.dspl.rrcl

import de.evdaro.parser.ParseException
import de.tudarmstadt.dspl.Casestudy
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.random.Random

class RRCLTest {

    private val fm = Casestudy.robotsV2(3, 2, 1, 1).fm
    private val inconsistencies = RRCLInconsistencies(fm)

    private fun parse(vararg rrcl: String) = RRCL().parse(rrcl.toList())

    @Test
    fun parsesFilesLinesAndStrings(@TempDir dir: File) {
        val file = File(dir, "constraints.rrcl")
        file.writeText(
            """
            # robots
            FeatureModel robots.xml

            [A && !B >> C || D] setup > 3
            [A >> B] progress <= 2
            [A>>B] FALSE
            [A >> B] poisson(2.0)
            [A >> B] normal(1.0,2.5)
            [A >> B] triangular(1.0,2.0,3.0)
            """.trimIndent()
        )
        // The comment, the FeatureModel header and the blank line yield no constraint, leaving
        // six.
        val constraints = RRCL().parse(file)
        // toString normalises spacing, "[A>>B]" to "[A >> B]", and case, "FALSE" to "false".
        assertEquals(
            listOf(
                "[A && !B >> C || D] setup > 3", "[A >> B] progress <= 2", "[A >> B] false", "[A >> B] poisson(2.0)",
                "[A >> B] normal(1.0,2.5)", "[A >> B] triangular(1.0,2.0,3.0)",
            ), constraints.map { it.toString() })
        assertEquals(Requirement.Type.SETUP, RRCL().parse(constraints[0].toString()).requirement.type)
        assertEquals(constraints[5].requirement, RRCL().parse(constraints[5].toString()).requirement)

        // Rejected are the operator ==, the integer argument 2 of poisson and a dangling &&.
        for (wrong in listOf("[A >> B] setup == 3", "[A >> B] poisson(2)", "[A >> B &&] false")) {
            assertThrows<ParseException>(wrong) { RRCL().parse(wrong) }
        }
    }

    @Test
    fun disjointnessAndEquivalence() {
        val overlapping = parse("[Left >> Left || Right] false", "[Left >> Right] false")
        // Only the first constraint is reported, since Left appears on both sides; Left >> Right
        // is disjoint.
        assertEquals(listOf("${overlapping[0]}: source and target share a configuration"), inconsistencies.checkDisjointness(overlapping))

        val equivalent = parse("[RC >> !PC] false", "[RC >> PC] false")
        // In this model RC and !PC hold in the same configurations, so the first is reported and
        // RC >> PC is not.
        assertEquals(listOf("${equivalent[0]}: source and target hold in the same configurations"), inconsistencies.equivalentFC(equivalent))
    }

    @Test
    fun setupProgressConflicts() {
        val c = parse(
            "[PC >> RC] setup >= 3", "[ServiceStation >> Left] progress <= 1", "[ServiceStation >> Left] progress <= 3",
            "[ServiceStation >> Left] progress < 3", "[PC >> RC] setup > 1", "[Left >> Left || Right] progress <= 1",
        )
        // setup >= 3 clashes with progress <= 1 and progress < 3 but not with progress <= 3, where
        // 3 fits both; setup > 1 clashes only with progress <= 1.
        assertEquals(
            listOf("${c[0]} conflicts with ${c[1]}", "${c[0]} conflicts with ${c[3]}", "${c[4]} conflicts with ${c[1]}"),
            inconsistencies.setupProgress(c)
        )
    }

    @Test
    fun resideProgressConflicts() {
        val c = parse("[!Left >> Left || Right] reside <= 2", "[Left >> Right] progress <= 1", "[ServiceStation >> Left] progress <= 1",
            "[Left >> ServiceStation] progress <= 1")
        // Only the first two constraints conflict; the other progress constraints are not
        // reported.
        assertEquals(listOf("${c[0]} conflicts with ${c[1]}"), inconsistencies.resideProgress(c))
    }

    @Test
    fun timedConstraintsForbiddenByFalseOnes() {
        val c = parse("[Left >> Right] setup >= 2", "[Left >> Right || ServiceStation] false", "[Left && PC >> Right] false",
            "[Right >> Left] reside <= 1", "[Left || Right >> true] false")
        assertEquals(
            listOf("${c[0]} conflicts with ${c[1]}", "${c[0]} conflicts with ${c[4]}", "${c[3]} conflicts with ${c[4]}"),
            inconsistencies.withFalse(c)
        )
    }

    @Test
    fun generatedConstraintsParseBack() {
        // The seed 3 makes the 40 generated constraints the same on every run, and all four
        // requirement types must appear.
        val generated = ConstraintGenerator(fm, Random(3)).gen(40)
        assertEquals(setOf(Requirement.Type.FALSE, Requirement.Type.SETUP, Requirement.Type.RESIDE, Requirement.Type.PROGRESS),
            generated.map { it.requirement.type }.toSet())
        val parsed = RRCL().parse(generated.map { it.toString() })
        assertEquals(generated.map { it.toString() }, parsed.map { it.toString() })
    }
}
