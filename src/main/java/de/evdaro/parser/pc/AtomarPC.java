/*
 * Single comparison of a named parameter against a bound using a ClockOperator. All three fields
 * can be changed through setters. The bound is always held as text, whichever constructor is used.
 */
package de.evdaro.parser.pc;

import de.evdaro.parser.pc.visitor.PCVisitor;
import de.evdaro.parser.pc.visitor.PCtoStringVisitor;
import de.evdaro.parser.pcc.ClockOperator;

public class AtomarPC implements ParameterConstraint {
	private String param;
	private ClockOperator operator;
	private String bound;

	public AtomarPC(String param, ClockOperator operator, int bound) {
		this.param = param;
		this.operator = operator;
		// An integer bound is stored as its decimal text, so 5 becomes "5", the same state the
		// String constructor would give.
		this.bound = String.valueOf(bound);
	}

	public AtomarPC(String param, ClockOperator operator, String bound) {
		this.param = param;
		this.operator = operator;
		// The textual bound is stored as given, without validation.
		this.bound = bound;
	}

	@Override
	public <T> T accept(PCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return this.accept(new PCtoStringVisitor());
	}

	public String getParameter() {
		return param;
	}

	public void setParameter(String param) {
		this.param = param;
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
