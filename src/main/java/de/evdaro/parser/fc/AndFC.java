/*
 * Conjunction node of the feature constraint tree; accept dispatches to the visitor's AndFC
 * overload. The list is stored as passed, not copied, so add and getElements work on the caller's
 * list, and an empty one renders as an empty string.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCVisitor;
import de.evdaro.parser.fc.visitor.FCtoStringVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A conjunction of feature constraints.
 */
public class AndFC implements FeatureConstraint {

	private final List<FeatureConstraint> elements;

	public AndFC() {
		this.elements = new ArrayList<>();
	}

	public AndFC(List<FeatureConstraint> elements) {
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

	public boolean add(FeatureConstraint fc) {
		return elements.add(fc);
	}

	public List<FeatureConstraint> getElements() {
		return elements;
	}
}
