/*
 * Disjunction node; unlike AndFC it has no add, so its members come only from the list passed in,
 * which is kept without copying and returned as is.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCVisitor;
import de.evdaro.parser.fc.visitor.FCtoStringVisitor;

import java.util.List;

/**
 * A disjunction of feature constraints.
 */
public class OrFC implements FeatureConstraint {

	private final List<FeatureConstraint> elements;

	public OrFC(List<FeatureConstraint> elements) {
		this.elements = elements;
	}

	@Override
	public <T> T accept(FCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return accept(new FCtoStringVisitor());
	}

	public List<FeatureConstraint> getElements() {
		return elements;
	}
}
