package de.tudarmstadt.dspl

import de.tudarmstadt.dspl.rrcl.RRCL
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.fm.FM
import de.tudarmstadt.fm.FMFactory

/**
 * A case study: a feature model and its reconfiguration constraints.
 */
class Casestudy(val fm: FM, val constraints: List<ReconfigurationConstraint>) {

    companion object {
        /**
         * Robots that move between two positions and a service station, are controlled remotely
         * (RC) or by a PC, and sense with a camera and/or a lidar.
         */
        @JvmStatic
        fun robotsV2(controlSetup: Int, stationReside: Int, stationProgress: Int, sensorSetup: Int): Casestudy {
            val fm = Casestudy::class.java.getResourceAsStream("robotsV2.xml")!!.use { FMFactory.load(it) }
            val constraints = RRCL().parse(
                listOf(
                    "[PC >> RC] setup >= $controlSetup",
                    "[RC >> PC] setup >= $controlSetup",
                    "[!ServiceStation >> ServiceStation] reside <= $stationReside",
                    "[Left >> Right] false",
                    "[Right >> Left] false",
                    "[ServiceStation >> Left || Right] progress <= $stationProgress",
                    "[!Lidar >> Lidar] setup >= $sensorSetup",
                    "[Camera && !Lidar >> Lidar && !Camera] false",
                )
            )
            return Casestudy(fm, constraints)
        }
    }
}
