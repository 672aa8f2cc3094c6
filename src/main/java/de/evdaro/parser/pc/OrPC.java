/*
 * Disjunction of parameter constraints. The given list is stored and returned without copying, so
 * its contents can still change after construction.
 */
package de.evdaro.parser.pc;

import de.evdaro.parser.pc.visitor.PCVisitor;
import de.evdaro.parser.pc.visitor.PCtoStringVisitor;

import java.util.List;

public class OrPC implements ParameterConstraint {
	private final List<ParameterConstraint> elements;

	public OrPC(List<ParameterConstraint> elements) {
		this.elements = elements;
	}

	@Override
	public <T> T accept(PCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return this.accept(new PCtoStringVisitor());
	}

	public List<ParameterConstraint> getElements() {
		return elements;
	}
}
