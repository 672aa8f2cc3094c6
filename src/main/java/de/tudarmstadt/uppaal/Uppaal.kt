package de.tudarmstadt.uppaal

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Runs UPPAAL's verifyta on a model and a query file. The program is taken from the environment
 * setting `UPPAAL_VERIFYTA`, `verifyta` by default.
 */
class Uppaal {
    private var modelFile: File? = null
    private var queryFile: File? = null

    fun setModelFile(file: File): Uppaal {
        modelFile = file
        return this
    }

    fun setQueryFile(file: File): Uppaal {
        queryFile = file
        return this
    }

    /**
     * Returns the lines verifyta printed; past [timeoutSeconds] it is ended and what it printed so
     * far is returned.
     */
    fun run(timeoutSeconds: Int): List<String> {
        val verifyta = System.getenv("UPPAAL_VERIFYTA") ?: "verifyta"
        val process = ProcessBuilder(verifyta, modelFile!!.absolutePath, queryFile!!.absolutePath)
            .redirectErrorStream(true)
            .start()
        val output = mutableListOf<String>()
        val reader = Thread { process.inputStream.bufferedReader().forEachLine { synchronized(output) { output.add(it) } } }
        reader.start()
        if (!process.waitFor(timeoutSeconds.toLong(), TimeUnit.SECONDS)) {
            process.destroyForcibly()
        }
        reader.join(1000)
        return synchronized(output) { output.toList() }
    }
}
