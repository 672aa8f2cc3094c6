/*
 * Represents one comparison of a clock against a bound, for example clock x, operator LESS and
 * bound 5. The bound is kept as text so it may be a number or a parameter name, and toString
 * renders it through PCCtoStringVisitor.
 */
package de.evdaro.parser.pcc;

import de.evdaro.parser.pcc.visitor.PCCVisitor;
import de.evdaro.parser.pcc.visitor.PCCtoStringVisitor;

public class AtomarPCC implements ParametricClockConstraint {

	private String clock;
	private ClockOperator operator;
	private String bound;
	
	public AtomarPCC(String clock, ClockOperator operator, String bound) {
		this.clock = clock;
		this.operator = operator;
		this.bound = bound;
	}
	
	public AtomarPCC(String clock, ClockOperator operator, int bound) {
		this.clock = clock;
		this.operator = operator;
		// Stores the decimal text, so 7 becomes "7"; a negative value such as -3 becomes "-3",
		// which hasConstantBound treats as parametric.
		this.bound = String.valueOf(bound);
	}

    @Override
    public <T> T accept(PCCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
	public String toString() {
	    return accept(new PCCtoStringVisitor());
	}
	
	/**
	 * Only the first character decides: "5" is constant and "p1" is parametric; an empty bound
	 * makes charAt throw.
	 */
	public boolean hasConstantBound() {
		return Character.isDigit(bound.charAt(0));
	}
	
	public boolean hasParametricBound() {
		return ! hasConstantBound();
	}

	public String getClock() {
		return clock;
	}

	public void setClock(String clock) {
		this.clock = clock;
	}

	public ClockOperator getOperator() {
		return operator;
	}

	public void setOperator(ClockOperator operator) {
		this.operator = operator;
	}

	public String getBound() {
		return bound;
	}

	public void setBound(String bound) {
		this.bound = bound;
	}
}
