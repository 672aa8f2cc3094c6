/*
 * Generates a seeded set of random feature models, each with a file of reconfiguration
 * constraints, under the vamos21 directory. Construction wipes and recreates the fm and rrcl
 * subdirectories, so each instance starts from empty output. generateCaseStudies writes the
 * models, loads each one back and writes its constraints next to it. One Random is shared by the
 * model generator and by every constraint generator, so the output depends on the order of calls
 * as well as on the seed.
 */
package de.tudarmstadt.dspl.eval

import de.tudarmstadt.dspl.rrcl.ConstraintGenerator
import de.tudarmstadt.fm.FM
import de.tudarmstadt.fm.FMFactory
import de.tudarmstadt.fm.FMGenerator
import java.io.File
import kotlin.random.Random

class Vamos21(
    private val random: Random = Random(2577512651365090736L)
) {

    /**
     * Shares random with the constraint generators, so draws made here shift the constraints
     * generated later.
     */
    private val fmGenerator = FMGenerator(random)

    /**
     * Output directories for generated feature models and constraints.
     */
    private val dir = File("vamos21")
    private val dirFM = File(dir, "fm")
    private val dirRRCL = File(dir, "rrcl")


    /**
     * Number of generated constraints.
     */
    private val numOfConstraints = 50

    init {
        dirFM.deleteRecursively()
        dirRRCL.deleteRecursively()
        dirFM.mkdirs()
        dirRRCL.mkdirs()
    }


    /**
     * Generate case studies.
     */
    fun generateCaseStudies() {
        generateFMs().forEach { fm ->
            val rrcl = fm.name.substringBeforeLast("xml") + "rrcl"
            generateConstraints(FMFactory.load(fm), File(dirRRCL, rrcl))
        }
    }

    /**
     * Generate feature models.
     */
    private fun generateFMs(): List<File> {
        val featureModels = mutableListOf<File>()
        var fm = 1
        // The comparison uses the value before the increment, so fm is tested at 1 to 50 and the
        // loop runs 50 times.
        while (fm++ <= 50) {
            // up to 100 tries per feature model
            for (tries in 1..100) {
                // A null result means the attempt failed; if all 100 tries fail, that model is
                // dropped, so fewer than 50 files may be returned.
                val fmFile = fmGenerator.generate(dirFM, 15)
                if (fmFile != null) {
                    featureModels.add(fmFile)
                    break
                }
            }
        }
        return featureModels
    }


    /**
     * Generate reconfiguration constraints for a [fm] and store them to [rrclOutput].
     */
    private fun generateConstraints(fm: FM, rrclOutput: File) {
        val generator = ConstraintGenerator(fm, random)
        val constraints = generator.gen(numOfConstraints)

        // use closes the writer even if writing throws; each constraint goes on its own line.
        rrclOutput.bufferedWriter().use { out ->
            constraints.forEach { constraint ->
                out.write(constraint.toString())
                out.write("\n")
            }
        }
    }

}
