/*
 * Tests the reconfiguration-automaton analyzers on the three-configuration model abc and on the
 * robots case study. The helper parses RRCL lines, builds the automaton from the initial
 * constraint "B" into a model file in the temporary directory, and wraps it in RAanalyzerSMC when
 * product is set, else in RAanalyzer. Expected lists follow the configuration indices A = 0, B =
 * 1, C = 2.
 */
package de.tudarmstadt.dspl.ra

import de.evdaro.parser.ConstraintParser
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.rrcl.RRCL
import de.tudarmstadt.fm.ConfigurationGenerator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class AnalysisTest {

    @TempDir
    lateinit var dir: File

    private val robots = Casestudy.robotsV2(3, 2, 1, 1)
    private val parser = ConstraintParser()

    private fun analyzer(vararg rrcl: String, product: Boolean = false): RAanalyzer {
        val constraints = RRCL().parse(rrcl.toList())
        val model = File(dir, "model.xml")
        // The product flag is passed for both boolean parameters, so the SMC analyzer always gets
        // an automaton built with both options on.
        val ra = RAfactory.create(abc, parser.parseFeatureConstraint("B"), constraints, model, product, product)
        return if (product) RAanalyzerSMC(ra, constraints, model) else RAanalyzer(ra, constraints, model)
    }

    @Test
    fun deadlockReachabilityAndLivenessThroughVerifyta() {
        // A is a trap: every move out of it, its self-loop too, is removed
        val trap = analyzer("[A >> true] false", "[B >> C] setup >= 2")
        assertTrue(trap.deadlocks())
        assertEquals(listOf(true, true, true), trap.reachability())
        // A stays reachable because only the moves out of it are removed, but it is the one
        // configuration that fails liveness.
        assertEquals(listOf(false, true, true), trap.liveness())
        // TAPattern reports exactly one deadlocking configuration, the one whose last feature is
        // A.
        assertEquals(listOf("A"), TAPattern(trap.ra).deadlocks().map { it.features.last() })
        assertEquals(2, TAPattern(trap.ra).liveness().size)

        // nothing enters A
        val cut = analyzer("[B >> A] false", "[C >> A] false", "[A >> B] setup >= 1")
        assertEquals(false, cut.deadlocks())
        assertEquals(listOf(false, true, true), cut.reachability())
        // TAPattern's reachability returns the unreachable configurations, here only the one at
        // index 0.
        assertEquals(listOf(cut.ra.getIndex(0)), TAPattern(cut.ra).reachability())

        // C is a trap; checking liveness leaves the model of the initial configuration B in place
        val cTrap = analyzer("[C >> true] false")
        assertEquals(listOf(true, true, false), cTrap.liveness())
        assertEquals(listOf(true, true, true), cTrap.reachability())
    }

    @Test
    fun smcReachabilityAndLivenessOnTheProduct() {
        val smc = analyzer("[B >> A] false", "[C >> A] false", "[A >> B] setup >= 1", product = true) as RAanalyzerSMC
        assertEquals(listOf(false, true, true), smc.reachability())
        // Unlike the plain liveness check, livenessSMC on this model yields true only at index 0,
        // the configuration that cannot be reached.
        assertEquals(listOf(true, false, false), smc.livenessSMC())

        val cTrap = analyzer("[C >> true] false", product = true) as RAanalyzerSMC
        assertEquals(listOf(true, true, false), cTrap.livenessSMC())
        assertEquals(listOf(true, true, true), cTrap.reachability())
    }

    @Test
    fun contextConfigurationsAndUncoveredStochasticConstraint() {
        val contexts = TGA(robots.fm).getContextConfigs()
        // The robots model has three context configurations, told apart by their last feature.
        assertEquals(setOf("Left", "Right", "ServiceStation"), contexts.map { it.features.last() }.toSet())
        assertEquals(3, contexts.size)

        // A stochastic requirement given only for Left >> Right must make creation fail, because
        // it does not cover every context configuration.
        val error = assertThrows<IllegalArgumentException> {
            RAfactory.create(robots.fm, parser.parseFeatureConstraint("Left"), RRCL().parse(listOf("[Left >> Right] normal(2.0,1.0)")),
                File(dir, "model.xml"))
        }
        assertTrue("does not cover the context configuration space" in error.message!!)
    }

    @Test
    fun minimizedConfigurationsKeepTheirOriginals() {
        val all = ConfigurationGenerator().getAllConfigurations(robots.fm)
        val merged = RAminimizer(all).mergeConfigurations(robots.constraints.subList(0, 1))
        // Merging all robots configurations by the first constraint leaves two abstract
        // configurations.
        assertEquals(2, merged.size)
        val ra = RAfactory.create(robots.fm, merged, parser.parseFeatureConstraint("PC"), robots.constraints.subList(0, 1), File(dir, "model.xml"))
        // getIndex is used both ways: from a configuration to its index, then from that index back
        // to the abstract configuration, which must contain the original.
        all.forEach { conf -> assertTrue((ra.getIndex(ra.getIndex(conf)) as AbstractConfiguration).contains(conf)) }
        // The merged groups together hold as many originals as there are configurations.
        assertEquals(all.size, merged.sumOf { (it as AbstractConfiguration).configs.size })
    }
}
