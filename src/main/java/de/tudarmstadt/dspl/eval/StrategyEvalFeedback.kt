/*
 * Implements the UPPAAL engine's QueryFeedback callbacks so that only text messages reach the
 * console. Progress, system info, length and position callbacks are ignored. Every non-empty
 * feedback, appended text or result text is printed on its own line, and the trace callbacks are
 * not handled.
 */
package de.tudarmstadt.dspl.eval

import com.uppaal.engine.QueryFeedback
import com.uppaal.model.core2.QueryResult
import com.uppaal.model.system.concrete.ConcreteTrace
import com.uppaal.model.system.symbolic.SymbolicTrace

/**
 * Feedback class for Strategy Evaluation.
 */
internal class StrategyEvalFeedback : QueryFeedback {

    override fun setProgressAvail(availability: Boolean) {
    }

    override fun setProgress(
        load: Int,
        vm: Long,
        rss: Long,
        cached: Long,
        avail: Long,
        swap: Long,
        swapfree: Long,
        user: Long,
        sys: Long,
        timestamp: Long
    ) {
    }

    override fun setSystemInfo(vmsize: Long, physsize: Long, swapsize: Long) {
    }

    override fun setLength(length: Int) {
    }

    override fun setCurrent(pos: Int) {
    }

    override fun setTrace(result: Char, text: String?, trace: SymbolicTrace?, queryResult: QueryResult?) {
        TODO("Not yet implemented")
    }

    override fun setTrace(result: Char, text: String?, trace: ConcreteTrace?, queryResult: QueryResult?) {
        TODO("Not yet implemented")
    }

    /**
     * Empty strings are skipped so that no blank lines are printed.
     */
    override fun setFeedback(feedback: String) {
        if (feedback.isNotEmpty()) {
            println(feedback)
        }
    }

    override fun appendText(s: String) {
        if (s.isNotEmpty()) {
            println(s)
        }
    }

    override fun setResultText(s: String) {
        if (s.isNotEmpty()) {
            println(s)
        }
    }
}
