/*
 * Renders a constraint tree as infix text, using conjunction, disjunction, negation and equality
 * symbols chosen at construction, with UPPAAL-style ones by default. Operators are inserted with
 * no surrounding spaces, and Empty always prints as lowercase true, whatever syntax was chosen.
 */
package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.Iterator;

public class PCCtoStringVisitor implements PCCVisitor<String>{

	private final String andOp;
	private final String orOp;
	private final String notOp;
	private final String eqOp;
	
	/*
	 * Uses UPPAAL syntax by default.
	 */
	public PCCtoStringVisitor() {
		this.andOp = "&&";
		this.orOp  = "||";
		this.notOp = "!";
		this.eqOp = "==";
	}
	
	/*
	 * Use other syntax
	 */
	public PCCtoStringVisitor(String andOp, String orOp, String notOp, String eqOp){
		this.andOp = andOp;
		this.orOp = orOp;
		this.notOp = notOp;
		this.eqOp = eqOp;
	}
	
	@Override
	public String visit(OrPCC orPCC) {
		StringBuilder builder = new StringBuilder();
		Iterator<ParametricClockConstraint> iter = orPCC.getElements().iterator();
		if(iter.hasNext()) {
			builder.append(iter.next().accept(this));
			while(iter.hasNext()) {
				// Disjuncts get no parentheses: an And inside an Or needs none because it binds
				// tighter, and an Or inside an Or is flattened in the text. With the defaults,
				// Or(x<5, And(y>2, z<1)) gives x<5||y>2&&z<1.
				builder.append(orOp).append(iter.next().accept(this));
			}
		}
		return builder.toString();
	}

	@Override
	public String visit(AndPCC andPCC) {
		StringBuilder builder = new StringBuilder();
		Iterator<ParametricClockConstraint> iter = andPCC.getElements().iterator();
		if(iter.hasNext()) {
			builder.append(conjunct(iter.next()));
			while(iter.hasNext()) {
				// With the defaults, And(x<5, Or(y>2, z<1)) gives x<5&&(y>2||z<1).
				builder.append(andOp).append(conjunct(iter.next()));
			}
		}
		return builder.toString();
	}

	/*
	 * An Or inside an And is wrapped in parentheses, since the conjunction binds tighter.
	 */
	private String conjunct(ParametricClockConstraint pcc) {
		return pcc instanceof OrPCC ? "(" + pcc.accept(this) + ")" : pcc.accept(this);
	}

	@Override
	public String visit(AtomarPCC atomarPCC) {
		ClockOperator op = atomarPCC.getOperator();
		String opStr;
		// Only EQUAL goes through eqOp, and every other operator prints its own toString, so a
		// custom syntax can change equality but not the comparison signs.
		if(op == ClockOperator.EQUAL) {
			opStr = eqOp;
		}else {
			opStr = op.toString();
		}
		return atomarPCC.getClock() + opStr + atomarPCC.getBound();
	}

	@Override
	public String visit(EmptyPCC emptyPCC) {
		return "true";
	}

	@Override
	public String visit(NegatedPCC negatedPCC) {
		ParametricClockConstraint pcc = negatedPCC.getPCC();
		// Composite operands and atoms are wrapped in parentheses, while Empty is not. With the
		// defaults, this gives "!(x<5&&y>2)", "!(x<5)" and "!true".
		if(!(pcc instanceof EmptyPCC)) {
			return notOp + "(" + pcc.accept(this) +")"; 
		}else {
			return notOp + pcc.accept(this);
		}
	}

}
