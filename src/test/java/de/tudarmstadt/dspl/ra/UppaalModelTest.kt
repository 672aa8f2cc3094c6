/*
 * Checks the UPPAAL models that RAfactory writes and returns for the model abc with initial
 * configuration A: the XML file in the temporary directory, the timed automata in net.automata and
 * the product built from blocking sets. create switches product building on exactly when blocking
 * sets are given and always passes false for the last flag. The helper edges() turns each
 * transition into "source target guard action update", so transitions are compared as strings.
 */
package de.tudarmstadt.dspl.ra

import de.evdaro.parser.ConstraintParser
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.rrcl.RRCL
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.ta.TA
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class UppaalModelTest {

    @TempDir
    lateinit var dir: File


    private fun create(constraints: List<ReconfigurationConstraint>, blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()) =
        RAfactory.create(abc, ConstraintParser().parseFeatureConstraint("A"), constraints, File(dir, "model.xml"), blockingSets.isNotEmpty(), false, blockingSets)

    private fun create(vararg rrcl: String) = create(RRCL().parse(rrcl.toList()))

    /**
     * A missing action becomes an empty field, hence the trailing space in expected strings such
     * as "setup src x_1>2 lambda1 ".
     */
    private fun TA.edges() = transitions.map { e ->
        listOf(e.source.name, e.target.name, e.guard.toString(), e.action?.name ?: "", e.update).joinToString(" ")
    }

    @Test
    fun plainModelDropsFalseMovesAndSynchronisesLabelledOnes() {
        // The false constraint is first, removes the A to B move and gets no process; the other
        // two keep their positions 2 and 3 in clock, channel and process names.
        create("[A >> B] false", "[A >> C] setup >= 2", "[C >> A] reside < 4")
        val xml = File(dir, "model.xml").readText()
        for (i in 0..2) assertTrue("<location id=\"id$i\"><name>loc_$i</name></location>" in xml)
        assertTrue("<init ref=\"id0\"/>" in xml)
        // Location ids follow the configuration indices: id0 is A, id1 is B, id2 is C.
        assertFalse("<source ref=\"id0\"/><target ref=\"id1\"/>" in xml)
        assertTrue("<source ref=\"id0\"/><target ref=\"id2\"/><label kind=\"synchronisation\">lambdaPrime2?</label>" in xml)
        // The self-loop on C carries no label, since no constraint names it.
        assertTrue("<source ref=\"id2\"/><target ref=\"id2\"/></transition>" in xml)
        assertTrue("chan lambdaPrime2, lambda3, lambda2, lambdaPrime3, not2, not3;" in xml)
        // The setup bound becomes a guard, the reside bound a location invariant; &gt; and &lt;
        // are the XML escapes.
        assertTrue("<label kind=\"guard\">x_2&gt;=2</label>" in xml)
        assertTrue("<label kind=\"invariant\">x_3&lt;4</label>" in xml)
        assertTrue("<system>system RA, system_2, system_3;</system>" in xml)
    }

    @Test
    fun setupAndResideAutomata() {
        // Here the two constraints are numbered 1 and 2 and yield two automata, destructured in
        // that order.
        val (setup, reside) = create("[A >> C] setup > 2", "[C >> A] reside <= 4").net.automata
        assertEquals(listOf("src", "target", "none", "setup"), setup.locations.map { it.name })
        assertEquals("src", setup.initial.name)
        assertTrue("src setup true lambdaPrime1 x_1 = 0" in setup.edges())
        // Each of the three moves out of setup needs x_1>2 and leads to src, target or none on
        // lambda1, lambdaPrime1 or not1.
        assertEquals(
            listOf("setup src x_1>2 lambda1 ", "setup target x_1>2 lambdaPrime1 ", "setup none x_1>2 not1 "),
            setup.edges().filter { it.startsWith("setup") })

        // The reside automaton starts in target because the initial configuration A is the target
        // of C >> A, while the setup automaton starts in src because A is the source of A >> C.
        assertEquals("target", reside.initial.name)
        // Index 3 is the reside location, by the same location order as the setup automaton.
        assertEquals("x_2<=4", reside.locations[3].invariant.toString())
        assertTrue("src reside true lambdaPrime2 x_2 = 0" in reside.edges())
        // The reside moves out carry no guard; the time limit sits in the invariant instead.
        assertEquals(listOf("reside src true lambda2 ", "reside target true lambdaPrime2 ", "reside none true not2 "),
            reside.edges().filter { it.startsWith("reside") })
    }

    @Test
    fun stochasticAutomataWithAndWithoutSmc() {
        val robots = Casestudy.robotsV2(3, 2, 1, 1).fm
        // Builds the single automaton for one constraint Left >> !Left on the robots model, with
        // the SMC flag as given.
        fun automaton(requirement: String, smc: Boolean): TA = RAfactory.create(
            robots, ConstraintParser().parseFeatureConstraint("Left"), RRCL().parse(listOf("[Left >> !Left] $requirement")),
            File(dir, "model.xml"), false, smc
        ).net.automata.single()

        val uniform = automaton("uniform(1.0,3.0)", false)
        // uniform(1.0,3.0) without SMC: the upper bound becomes the invariant of location 0, the
        // lower bound the guard of the move from src to target.
        assertEquals("x_1<=3.0", uniform.locations[0].invariant.toString())
        assertTrue("src target x_1>=1.0 lambdaPrime1 " in uniform.edges())
        assertTrue("target src true lambda1 x_1 = 0" in uniform.edges())
        // With SMC, poisson(0.5) becomes the exit rate 0.5 of location 0.
        assertEquals(0.5, automaton("poisson(0.5)", true).locations[0].rate)

        val normal = automaton("normal(2.0,1.0)", true)
        // With SMC, a normal delay is drawn into d_1 on entering src and then bounds both the
        // invariant and the guard; without SMC the move is unguarded.
        assertEquals("x_1<=d_1", normal.locations[0].invariant.toString())
        assertTrue("none src true lambda1 x_1 = 0, d_1 = random_normal(2.0, 1.0)" in normal.edges())
        assertTrue("src target x_1>=d_1 lambdaPrime1 " in normal.edges())
        assertTrue("src target true lambdaPrime1 " in automaton("normal(2.0,1.0)", false).edges())

        // Triangular draws d_1 on the move from target to src; without SMC only the minimum 1.0
        // and the maximum 4.0 appear, as with uniform, and the mode 2.0 is dropped.
        assertTrue("target src true lambda1 x_1 = 0, d_1 = random_tri(1.0, 2.0, 4.0)" in automaton("triangular(1.0,2.0,4.0)", true).edges())
        val triangular = automaton("triangular(1.0,2.0,4.0)", false)
        assertEquals("x_1<=4.0", triangular.locations[0].invariant.toString())
        assertTrue("src target x_1>=1.0 lambdaPrime1 " in triangular.edges())
    }

    @Test
    fun productOfOneSetupConstraintAndItsLocationMap() {
        val constraints = RRCL().parse(listOf("[A >> C] setup >= 2", "[C >> A] reside <= 4"))
        // One blocking set holding the setup constraint switches product building on.
        val ra = create(constraints, listOf(setOf(constraints[0])))
        // Configuration indices map to product location names loc_<index>_system_1_<location>: A
        // to src, B to none, and C to both setup and target.
        assertEquals(
            mapOf(
                0 to listOf("loc_0_system_1_src"),
                1 to listOf("loc_1_system_1_none"),
                2 to listOf("loc_2_system_1_setup", "loc_2_system_1_target"),
            ), ra.locationMap.mapValues { it.value.sorted() })
        val xml = File(dir, "model.xml").readText()
        // The setup automaton is folded into RA, so only the reside process stays separate and its
        // channel lambda1 is gone.
        assertTrue("<system>system RA, system_2;</system>" in xml)
        assertFalse("lambda1" in xml)
        assertTrue("<name>loc_2_system_1_setup</name>" in xml)

        val product = ra.buildProduct(listOf(setOf(constraints[0])))
        // The product maps the remaining automaton, index 1, back to the reside constraint.
        assertEquals(mapOf(ra.net.automata[1] to constraints[1]), product.rrclMap)
        val setupLocation = product.ta.locations.single { it.name == "loc_2_system_1_setup" }
        assertEquals("x_ra<=3", setupLocation.invariant.toString())
        assertEquals(listOf("loc_2", "setup"), product.locMap[setupLocation]!!.map { it.name })
        assertEquals(setOf("R", "P", "C"), product.locationToConfig[setupLocation]!!.features)
        // Leaving setup for A needs x_1>=2, synchronises with the reside process on lambdaPrime2
        // and resets x_ra.
        assertTrue(product.ta.edges().any { it.startsWith("loc_2_system_1_setup loc_0_system_1_src x_1>=2 lambdaPrime2 x_ra = 0") })
    }
}
