/*
 * Renders a constraint tree as text for IMITATOR, joining conjuncts with " & " and printing atoms
 * as clock, operator and bound with no spaces. Disjunctions throw UnsupportedOperationException,
 * and so does the negation of anything but Empty. Only conjunctions of atoms, True and False can
 * therefore be produced.
 */
package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.Iterator;

public class PCCtoImitatorVisitor implements PCCVisitor<String> {

	@Override
	public String visit(OrPCC orPCC) {
		throw new UnsupportedOperationException("No or-combinations supported for IMITATOR yet");
	}

	@Override
	public String visit(AndPCC andPCC) {
		StringBuilder builder = new StringBuilder();
		Iterator<ParametricClockConstraint> iter = andPCC.getElements().iterator();
		if(iter.hasNext()) {
			builder.append(iter.next().accept(this));
			while(iter.hasNext()) {
				builder.append(" & ").append(iter.next().accept(this));
			}
		}
		return builder.toString();
	}

	@Override
	public String visit(AtomarPCC atomarPCC) {
		return atomarPCC.getClock() + atomarPCC.getOperator() + atomarPCC.getBound();
	}

	@Override
	public String visit(EmptyPCC emptyPCC) {
		return "True";
	}

	@Override
	public String visit(NegatedPCC negatedPCC) {
		ParametricClockConstraint pcc = negatedPCC.getPCC();
		// Negating Empty, which prints as True, is the only negation expressible here, and it
		// yields False.
		if(pcc instanceof EmptyPCC) {
			return "False";
		}
		throw new UnsupportedOperationException("Cannot generate PTA with negated PCCs yet.");
	}

}
