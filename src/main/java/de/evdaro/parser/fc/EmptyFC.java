package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCVisitor;
import de.evdaro.parser.fc.visitor.FCtoStringVisitor;

/**
 * A feature constraint without content; it holds for every configuration ("true").
 */
public class EmptyFC implements FeatureConstraint {

	@Override
	public <T> T accept(FCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return accept(new FCtoStringVisitor());
	}
}
