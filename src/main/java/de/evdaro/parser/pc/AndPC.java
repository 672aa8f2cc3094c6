/*
 * Conjunction of parameter constraints backed by a list that can still grow. The no-argument
 * constructor starts empty so elements can be appended with add. The static from factory turns an
 * empty list into EmptyPC.
 */
package de.evdaro.parser.pc;

import de.evdaro.parser.pc.visitor.PCVisitor;
import de.evdaro.parser.pc.visitor.PCtoStringVisitor;

import java.util.ArrayList;
import java.util.List;

public class AndPC implements ParameterConstraint {
	private final List<ParameterConstraint> elements;

	public AndPC() {
		this.elements = new ArrayList<>();
	}

	public AndPC(List<ParameterConstraint> elements) {
		// The list is stored, not copied, so later changes by the caller or through add are
		// visible in getElements.
		this.elements = elements;
	}

	public static ParameterConstraint from(List<ParameterConstraint> elements) {
		// Example: from([]) gives EmptyPC, while from([a]) still gives an AndPC of one element.
		return elements.isEmpty() ? new EmptyPC() : new AndPC(elements);
	}

	@Override
	public <T> T accept(PCVisitor<T> visitor) {
		// Double dispatch: calls the visitor overload for AndPC.
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return this.accept(new PCtoStringVisitor());
	}

	public boolean add(ParameterConstraint pc) {
		return elements.add(pc);
	}

	public ParameterConstraint get(int index) {
		return elements.get(index);
	}

	public int size() {
		return elements.size();
	}

	public List<ParameterConstraint> getElements() {
		return elements;
	}
}
