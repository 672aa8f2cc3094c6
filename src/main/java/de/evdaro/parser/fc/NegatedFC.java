/*
 * Wraps one feature constraint; when printed, a nested negation gets parentheses as in "!(!A)",
 * and so does any other composite, as in "!(A && B)".
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCVisitor;
import de.evdaro.parser.fc.visitor.FCtoStringVisitor;

/**
 * A FC negation.
 */
public class NegatedFC implements FeatureConstraint {

	private final FeatureConstraint fc;

	public NegatedFC(FeatureConstraint fc) {
		this.fc = fc;
	}

	@Override
	public <T> T accept(FCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return accept(new FCtoStringVisitor());
	}

	public FeatureConstraint getFC() {
		return fc;
	}
}
