/*
 * Runs the evaluation pipeline on the robots case study built with the parameters (3, 2, 1, 1),
 * starting from the feature constraint "ServiceStation && PC", and checks the result object each
 * analysis type yields. The merge and product flags are varied in loops, so every combination must
 * give the same answer. Further tests regenerate the Vamos21 case studies on disk and read them
 * back, and capture standard error around the main entry point to check its log.
 */
package de.tudarmstadt.dspl.eval

import de.evdaro.parser.ConstraintParser
import de.tudarmstadt.MainDSPLViz
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.rrcl.RRCL as RRCLParser
import de.tudarmstadt.fm.FMFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

class EvaluationTest {

    private val cs = Casestudy.robotsV2(3, 2, 1, 1)
    private val fcInit = ConstraintParser().parseFeatureConstraint("ServiceStation && PC")

    /**
     * Builds a new Evaluation on each call.
     */
    private fun run(type: AnalysisType, merge: Boolean, useProduct: Boolean) =
        Evaluation(cs, Analysis(type, merge), fcInit, useProduct).run()

    @Test
    fun deadlock() {
        for (merge in listOf(false, true)) for (product in listOf(false, true)) {
            // The cast fails with a ClassCastException if the analysis type yields another result
            // class, so each loop also checks that mapping.
            val result = run(AnalysisType.DEADLOCK, merge, product) as Deadlock
            assertFalse(result.found)
            assertTrue(result.time > 0)
        }
    }

    @Test
    fun reachability() {
        for (merge in listOf(false, true)) for (product in listOf(false, true)) {
            val result = run(AnalysisType.REACHABILITY, merge, product) as Reachability
            assertEquals(List(15) { true }, result.list)
        }
    }

    @Test
    fun liveness() {
        // Liveness is checked only with both flags equal: both off, then both on.
        for (mergeAndProduct in listOf(false, true)) {
            val result = run(AnalysisType.LIVENESS, mergeAndProduct, mergeAndProduct) as Liveness
            assertEquals(List(15) { true }, result.list)
        }
    }

    @Test
    fun taPattern() {
        for (product in listOf(false, true)) {
            val result = run(AnalysisType.TA_PATTERN, false, product) as TApattern
            assertEquals(emptyList<Any>(), result.deadlocks)
            assertEquals(emptyList<Any>(), result.unreachable)
            assertEquals(1, result.liveness.size)
        }
    }

    @Test
    fun rrclSat() {
        val result = run(AnalysisType.RRCL_SAT, false, false) as RRCL
        val c = cs.constraints
        // Of the case study's constraints, only the pairs (0, 5) and (1, 5) count as
        // setup/progress conflicts, in that order.
        assertEquals(listOf("${c[0]} conflicts with ${c[5]}", "${c[1]} conflicts with ${c[5]}"), result.setupProgress)
        assertEquals(emptyList<String>(), result.equivalentFC + result.resideProgress + result.withFalse)
    }

    @Test
    fun vamos21CaseStudiesReadBack() {
        Vamos21().generateCaseStudies()
        // Reads from the working directory; the !! fails the test if the vamos21/fm folder was not
        // written.
        val models = File("vamos21/fm").listFiles()!!
        assertEquals(50, models.size)
        models.forEach { model ->
            FMFactory.load(model)
            // Each model needs an .rrcl file with the same base name holding 50 constraints.
            assertEquals(50, RRCLParser().parse(File("vamos21/rrcl", model.name.replace(".xml", ".rrcl"))).size)
        }
    }

    @Test
    fun mainLogsTheInitialConfigurationAndTheProductsSize() {
        val err = System.err
        val log = ByteArrayOutputStream()
        // The error stream is restored in finally even if main throws, so later tests write to the
        // real stream again.
        System.setErr(PrintStream(log, true))
        try {
            MainDSPLViz.main(emptyArray())
        } finally {
            System.setErr(err)
        }
        val out = log.toString()
        assertTrue(out.contains("Initial configuration = [Robot, Context, Position, ServiceStation, Control, PC, Sensors, Lidar]"), out)
        assertTrue(out.contains("Product automaton: 52 locations, 620 transitions"), out)
    }
}
