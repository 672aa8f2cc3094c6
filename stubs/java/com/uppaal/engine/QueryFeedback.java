/*
 * Stand-in for the callback interface of UPPAAL's Java library, which no registry serves: the
 * methods the project's feedback class implements.
 */
package com.uppaal.engine;

import com.uppaal.model.core2.QueryResult;
import com.uppaal.model.system.concrete.ConcreteTrace;
import com.uppaal.model.system.symbolic.SymbolicTrace;

public interface QueryFeedback {

	void setProgressAvail(boolean availability);

	void setProgress(int load, long vm, long rss, long cached, long avail, long swap, long swapfree, long user,
			long sys, long timestamp);

	void setSystemInfo(long vmsize, long physsize, long swapsize);

	void setLength(int length);

	void setCurrent(int pos);

	void setTrace(char result, String text, SymbolicTrace trace, QueryResult queryResult);

	void setTrace(char result, String text, ConcreteTrace trace, QueryResult queryResult);

	void setFeedback(String feedback);

	void appendText(String s);

	void setResultText(String s);
}
