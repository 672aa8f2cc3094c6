package de.tudarmstadt.dspl.ra

import de.evdaro.parser.fc.FeatureConstraint
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.fm.ConfigurationGenerator
import de.tudarmstadt.fm.FM
import org.slf4j.LoggerFactory

object TGAfactory {

    private val logger = LoggerFactory.getLogger(TGAfactory::class.java)

    /**
     * Builds the RA of [fm] with the automata of [rcList] for statistical model checking and the
     * product in which the automata of the [blockingSets] are merged into it.
     */
    @JvmStatic
    fun createProduct(
        fm: FM,
        fcInit: FeatureConstraint,
        rcList: List<ReconfigurationConstraint>,
        blockingSets: List<Set<ReconfigurationConstraint>>
    ): Product {
        val configs = ConfigurationGenerator().getAllConfigurations(fm)
        val ra = RA(configs, fm, RAfactory.indexOfInit(configs, fcInit))
        ra.addTimedBehavior(rcList, true)
        val product = ra.buildProduct(blockingSets)
        logger.info(
            "Product automaton: {} locations, {} transitions",
            product.ta.locations.size, product.ta.transitions.size
        )
        return product
    }
}
