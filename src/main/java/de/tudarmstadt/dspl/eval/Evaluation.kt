/*
 * Runs one selected analysis on a case study's feature model and reconfiguration constraints and
 * returns a result object whose timer is stopped once its fields are filled. run first checks
 * constraint disjointness. The RRCL_SAT type is then answered directly from the constraints; every
 * other type goes through analyze. analyze enumerates all configurations, optionally merges them
 * and passes them to analyzeRA, which builds the reconfiguration automaton and dispatches on the
 * analysis type. allConfigs and ra are shared state, so replaceAbstractConfigurations is only
 * valid after analyzeRA has assigned ra.
 */
package de.tudarmstadt.dspl.eval

import de.evdaro.parser.fc.EmptyFC
import de.evdaro.parser.fc.FeatureConstraint
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.ra.AbstractConfiguration
import de.tudarmstadt.dspl.ra.RA
import de.tudarmstadt.dspl.ra.RAanalyzer
import de.tudarmstadt.dspl.ra.RAfactory
import de.tudarmstadt.dspl.ra.RAminimizer
import de.tudarmstadt.dspl.ra.TAPattern
import de.tudarmstadt.dspl.rrcl.RRCLInconsistencies
import de.tudarmstadt.fm.Configuration
import de.tudarmstadt.fm.ConfigurationGenerator
import java.io.File

class Evaluation(
    private val cs: Casestudy,
    private val analysis: Analysis,
    private val fcInit: FeatureConstraint = EmptyFC(),
    private val useProduct: Boolean = false,
) {

    /**
     * UPPAAL input model of the [analysis].
     */
    private val uppaalInput = File("uppaal_ta.xml")

    /**
     * Number of configurations
     */
    private val numOfConfigs = ConfigurationGenerator().countConfigurations(cs.fm)

    /**
     * Number of reconfiguration constraints.
     */
    private val numOfConstraints = cs.constraints.size

    /**
     * All configurations
     */
    var allConfigs: List<Configuration> = emptyList()

    /**
     * RA of the [cs].
     */
    private lateinit var ra: RA


    /**
     * Run the [analysis].
     * Returns results of the analysis.
     */
    fun run(): Result {

        // always perform disjointness check
        val analyzer = RRCLInconsistencies(cs.fm)
        // This runs for every analysis type, before either branch is taken.
        analyzer.checkDisjointness(cs.constraints)


        // This type never builds an automaton, which is why analyzeRA rejects it.
        return if (analysis.type == AnalysisType.RRCL_SAT) {
            val result = RRCL(numOfConfigs, numOfConstraints)
            // check inconsistencies
            result.equivalentFC = analyzer.equivalentFC(cs.constraints)
            result.resideProgress = analyzer.resideProgress(cs.constraints)
            result.setupProgress = analyzer.setupProgress(cs.constraints)
            result.withFalse = analyzer.withFalse(cs.constraints)

            // The timer is stopped only after all four inconsistency checks have been stored.
            result.stopTimer()
            result
        } else {
            analyze()
        }
    }


    /**
     * Perform the [analysis].
     */
    private fun analyze(): Result {
        // generate configurations
        allConfigs = ConfigurationGenerator().getAllConfigurations(cs.fm)

        // configs are merged into AbstractConfigurations if mergeLocations = true
        var timeMerging = System.nanoTime()
        val configs = if (analysis.mergeLocations) {
            RAminimizer(allConfigs).mergeConfigurations(cs.constraints)
        } else {
            allConfigs
        }
        // timeMerging first holds the start timestamp and then the elapsed nanoseconds of the
        // merge step alone.
        timeMerging = System.nanoTime() - timeMerging

        val result = analyzeRA(configs)

        if (analysis.mergeLocations) {
            result.timeMerging = timeMerging
            // For example, 8 configurations merged into 5 locations give mergedLocations = 3.
            result.mergedLocations = allConfigs.size - configs.size
        }

        return result
    }

    /**
     * Generate and analyze the reconfiguration automaton based on dedicated [configs].
     */
    private fun analyzeRA(configs: List<Configuration>): Result {
        // ra must be assigned here before any call to replaceAbstractConfigurations, which reads
        // it.
        ra = RAfactory.create(
            cs.fm,
            configs,
            fcInit,
            cs.constraints,
            uppaalInput,
            useProduct,
            false
        )
        val analyzer = RAanalyzer(ra, cs.constraints, uppaalInput)


        return when (analysis.type) {
            AnalysisType.DEADLOCK -> {
                val result = Deadlock(numOfConfigs, numOfConstraints)
                result.found = analyzer.deadlocks()
                result.stopTimer()
                result
            }

            AnalysisType.REACHABILITY -> {
                val result = Reachability(numOfConfigs, numOfConstraints)
                val list = analyzer.reachability()
                result.list = replaceAbstractConfigurations(list)
                result.stopTimer()
                result
            }

            AnalysisType.LIVENESS -> {
                val result = Liveness(numOfConfigs, numOfConstraints)
                val list = analyzer.liveness()
                result.list = replaceAbstractConfigurations(list)
                result.stopTimer()
                result
            }

            AnalysisType.TA_PATTERN -> {
                val result = TApattern(numOfConfigs, numOfConstraints)
                // Each TAPattern call builds a fresh instance over the same ra.
                result.deadlocks = replaceAbstractConfigurations(TAPattern(ra).deadlocks())
                result.unreachable = replaceAbstractConfigurations(TAPattern(ra).reachability())
                // Liveness entries are lists of configurations, so merged results are flattened by
                // expanding each AbstractConfiguration into its member configs rather than
                // remapped by index.
                result.liveness = if (analysis.mergeLocations) {
                    TAPattern(ra).liveness().map { it.flatMap { conf -> if (conf is AbstractConfiguration) conf.configs else listOf(conf) } }
                } else {
                    TAPattern(ra).liveness()
                }

                result.stopTimer()
                result
            }

            // This branch is unreachable through run, which handles RRCL_SAT itself.
            AnalysisType.RRCL_SAT -> throw IllegalArgumentException()
        }
    }

    /**
     * Replace abstract configurations with equivalent configurations of [allConfigs].
     * If [analysis].mergeLocations is false, the initial list is returned.
     */
    private fun <T> replaceAbstractConfigurations(list: List<T>): List<T> {
        return if (analysis.mergeLocations) {
            // The output has one entry per configuration of allConfigs, in that order, taken at
            // the index ra reports for it. If c0 and c1 map to index 0 and c2 to index 1, the
            // result is [list[0], list[0], list[1]].
            allConfigs.map { ra.getIndex(it) }.map { list[it] }.toList()
        } else {
            list
        }
    }

}
