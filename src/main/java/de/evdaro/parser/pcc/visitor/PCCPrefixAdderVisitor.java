/*
 * Builds a renamed copy of a constraint tree, putting one prefix before every clock name and
 * another before every parametric bound, while constant bounds keep their text.
 */
package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

public class PCCPrefixAdderVisitor implements PCCVisitor<ParametricClockConstraint> {

	private final String clockPrefix;
	private final String parameterPrefix;
	
	public PCCPrefixAdderVisitor(String clockPrefix, String parameterPrefix) {
		this.clockPrefix = clockPrefix;
		this.parameterPrefix = parameterPrefix;
	}
	
	@Override
	public OrPCC visit(OrPCC old) {
		OrPCC or = new OrPCC();
		old.getElements().forEach(e -> or.add(e.accept(this)));
		return or;
	}

	@Override
	public AndPCC visit(AndPCC old) {
		AndPCC and = new AndPCC();
		old.getElements().forEach(e -> and.add(e.accept(this)));
		return and;
	}

	@Override
	public AtomarPCC visit(AtomarPCC atom) {
		String bound;
		if(atom.hasParametricBound()) {
			// With prefixes a_ and p_, an atom on clock x with parametric bound k becomes clock
			// a_x with bound p_k; a constant bound 5 stays 5.
			bound = parameterPrefix + atom.getBound();
		}else {
			bound = atom.getBound();
		}
		return new AtomarPCC(clockPrefix + atom.getClock(), atom.getOperator(), bound);
	}

	@Override
	public EmptyPCC visit(EmptyPCC emptyPCC) {
		// Empty carries no names, so input and result share this instance, while every other node
		// is rebuilt.
		return emptyPCC;
	}

	@Override
	public NegatedPCC visit(NegatedPCC neg) {
		return new NegatedPCC(neg.getPCC().accept(this));
	}

}
