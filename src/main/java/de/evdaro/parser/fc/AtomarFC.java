/*
 * Leaf of the feature constraint tree; the feature name is stored unchecked, and toString prints
 * it as it stands through FCtoStringVisitor.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCVisitor;
import de.evdaro.parser.fc.visitor.FCtoStringVisitor;

/**
 * A single feature.
 */
public class AtomarFC implements FeatureConstraint {

	private final String feature;

	public AtomarFC(String feature) {
		this.feature = feature;
	}

	@Override
	public <T> T accept(FCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return accept(new FCtoStringVisitor());
	}

	public String getFeature() {
		return feature;
	}
}
