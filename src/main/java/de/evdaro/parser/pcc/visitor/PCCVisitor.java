/*
 * Declares one visit method per constraint node kind, so that each visitor computes its own result
 * type T over the tree.
 */
package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;

public interface PCCVisitor<T> {

	T visit(OrPCC orPCC);
	T visit(AndPCC andPCC);
	T visit(AtomarPCC atomarPCC);
	T visit(EmptyPCC emptyPCC);
	
	T visit(NegatedPCC negatedPCC);
	
}
