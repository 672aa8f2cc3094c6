package de.evdaro.parser.fc.visitor;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;

/**
 * One visit method per feature constraint node type, each returning a result of type T.
 */
public interface FCVisitor<T> {

	T visit(OrFC orFC);
	T visit(AndFC andFC);
	T visit(AtomarFC atomarFC);
	T visit(EmptyFC emptyFC);
	T visit(NegatedFC negatedFC);
	T visit(ImplyFC implyFC);

}
