/*
 * Builds a robot case study, parses an initial feature constraint, groups reconfiguration
 * constraints into blocking sets by index range, and passes all of it to TGAfactory.createProduct.
 */
package de.tudarmstadt

import de.evdaro.parser.ConstraintParser
import de.ovgu.featureide.fm.core.init.FMCoreLibrary
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.ra.TGAfactory
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint

object MainDSPLViz {

    @JvmStatic
    fun main( args: Array<String>) {
        // Installs the FeatureIDE core library before feature models are used.
        FMCoreLibrary.getInstance().install()

        ConstraintParser().parseFeatureConstraint("RC && Right")


        val cs = Casestudy.robotsV2(3, 2, 1, 1)
        val rrcl = cs.constraints

        val fcInit = ConstraintParser().parseFeatureConstraint("ServiceStation && PC")



        // Ranges are inclusive: indices 0 to 3 and 2 to 7, so 2 and 3 fall in both sets.
        val ranges = listOf(
            IntRange(0, 3),
            (2..7),
        )

        val blockingSets: List<Set<ReconfigurationConstraint>> = ranges.map { range ->
            range.toList().map { rrcl[it] }.toSet()
        }

        val fm = cs.fm
        TGAfactory.createProduct(fm, fcInit, rrcl, blockingSets)
        println()
    }
}
