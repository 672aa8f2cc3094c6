/*
 * Builds an RA from a feature model and reconfiguration constraints, writes it to a file and
 * returns it. Each public overload reduces its arguments to a configuration list plus the integer
 * index of the initial configuration, then delegates to the Int overload. That overload constructs
 * the RA, adds timed behavior and picks one of two writers. When no list is given,
 * ConfigurationGenerator supplies every configuration, and indexOfInit throws
 * IllegalArgumentException when the initial one cannot be found.
 */
package de.tudarmstadt.dspl.ra

import de.evdaro.parser.fc.FeatureConstraint
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.fm.Configuration
import de.tudarmstadt.fm.ConfigurationGenerator
import de.tudarmstadt.fm.FM
import java.io.File

object RAfactory {
    @JvmStatic
    @JvmOverloads
    fun create(
        fm: FM,
        fcInit: FeatureConstraint,
        rcList: List<ReconfigurationConstraint>,
        output: File,
        product: Boolean = false,
        smc: Boolean = false,
        blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()
    ): RA {
        // Enumerates all configurations of fm so that the initial one can be located by
        // constraint.
        val allConfigurations = ConfigurationGenerator().getAllConfigurations(fm)
        return create(
            fm, allConfigurations, fcInit, rcList, output, product, smc, blockingSets
        )
    }

    /**
     * This overload takes no blockingSets, so the Int overload always receives an empty list from
     * it.
     */
    @JvmStatic
    @JvmOverloads
    fun create(
        fm: FM,
        configs: List<Configuration>,
        initialConfig: Configuration,
        rcList: List<ReconfigurationConstraint>,
        output: File,
        product: Boolean = false,
        smc: Boolean = false,
    ) = create(
        fm, configs, indexOfInit(configs, initialConfig), rcList, output,
        product, smc
    )


    @JvmStatic
    @JvmOverloads
    fun create(
        fm: FM,
        configs: List<Configuration>,
        fcInit: FeatureConstraint,
        rcList: List<ReconfigurationConstraint>,
        output: File,
        product: Boolean = false,
        smc: Boolean = false,
        blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()
    ): RA {
        return create(
            fm, configs, indexOfInit(configs, fcInit), rcList, output, product,
            smc, blockingSets
        )
    }

    @JvmStatic
    @JvmOverloads
    fun create(
        fm: FM,
        configs: List<Configuration>,
        initialConfig: Int,
        rcList: List<ReconfigurationConstraint>,
        output: File,
        product: Boolean = false,
        smc: Boolean = false,
        blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()
    ): RA {
        val ra = RA(configs, fm, initialConfig)
        ra.addTimedBehavior(rcList, smc)
        // Either flag selects the product writer, and blockingSets reach only that writer, so with
        // both flags false they are ignored.
        if (smc || product) {
            // no per-product callback needed here
            ra.writeToFileProduct(
                output, smc, blockingSets
            ) { _, _ -> }
        } else {
            ra.writeToFile(output)
        }
        return ra
    }

    fun indexOfInit(
        configs: List<Configuration>, fcInit: FeatureConstraint
    ): Int {
        // The first configuration satisfying fcInit wins, so with several matches the lowest index
        // is returned; no match gives -1, rejected below.
        return (configs
            .mapIndexed { i, c -> i to c }
            .firstOrNull { (_, c) -> c.eval(fcInit) }
            ?.first
            ?: -1)
            .let {
                require(it >= 0) {
                    "$fcInit does not specify any valid initial configuration"
                }
                it
            }
    }
    fun indexOfInit(
        configs: List<Configuration>, initialConfig: Configuration,
    ): Int {
        // indexOf compares by equals and returns the first equal entry, or -1 when none matches.
        return configs.indexOf(initialConfig).let {
            require(it >= 0) {
                "$initialConfig does not specify a valid initial configuration"
            }
            it
        }
    }
}
